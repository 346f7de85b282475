// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.block.LiquidBlock: water (still) and lava (flows into air every 30 ticks).
package net.minecraft.world.level.block;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LiquidBlock extends Block {
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL;
    private final boolean flows;

    public LiquidBlock(boolean flows, Properties properties) {
        super(properties);
        this.flows = flows;
        registerDefaultState(stateDefinition.any().setValue(LEVEL, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder builder) {
        builder.add(LEVEL);
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {
        if (flows) level.scheduleTick(pos, this, 30);
    }

    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block from, BlockPos fromPos, boolean moving) {
        if (flows) level.scheduleTick(pos, this, 30);
    }

    /** Flows down (level 1) or sideways (level + 2) into air, up to level 7. */
    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos, Random random) {
        int lvl = state.m_61143_(LEVEL);
        BlockPos down = pos.below();
        if (level.m_46805_(down) && down.m_123342_() >= level.m_141937_() && level.m_8055_(down).m_60795_()) {
            level.setBlock(down, state.setValue(LEVEL, 1), 3);
            return;
        }
        if (lvl + 2 > 7) return;
        for (Direction d : Direction.HORIZONTALS) {
            BlockPos p = pos.m_121945_(d);
            if (level.m_46805_(p) && level.m_8055_(p).m_60795_()) {
                level.setBlock(p, state.setValue(LEVEL, lvl + 2), 3);
            }
        }
    }
}
