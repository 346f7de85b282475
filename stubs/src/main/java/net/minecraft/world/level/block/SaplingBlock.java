// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.block.SaplingBlock: grows in two stages into a small oak.
package net.minecraft.world.level.block;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class SaplingBlock extends Block {
    public static final IntegerProperty STAGE = BlockStateProperties.STAGE;

    public SaplingBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(STAGE, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder builder) {
        builder.add(STAGE);
    }

    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, Random random) {
        if (random.nextInt(7) != 0) return;
        if (state.m_61143_(STAGE) == 0) {
            level.setBlock(pos, state.setValue(STAGE, 1), 4);
            return;
        }
        for (int y = 1; y <= 5; y++) {
            if (!level.m_8055_(pos.m_7918_(0, y, 0)).m_60795_()) return;
        }
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                for (int dy = 3; dy <= 5; dy++) {
                    BlockPos p = pos.m_7918_(dx, dy, dz);
                    if (Math.abs(dx) + Math.abs(dz) <= (dy == 5 ? 1 : 3) && level.m_8055_(p).m_60795_()) {
                        level.setBlock(p, Blocks.OAK_LEAVES.m_49966_(), 19);
                    }
                }
            }
        }
        for (int y = 0; y < 5; y++) {
            level.setBlock(pos.m_7918_(0, y, 0), Blocks.OAK_LOG.m_49966_(), 19);
        }
    }
}
