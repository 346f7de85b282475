// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.block.GrassBlock: on random ticks spreads onto nearby dirt, or dies to dirt when covered.
package net.minecraft.world.level.block;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

public class GrassBlock extends Block {
    public GrassBlock(Properties properties) {
        super(properties);
    }

    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, Random random) {
        if (level.m_8055_(pos.above()).m_60815_()) {
            level.setBlock(pos, Blocks.DIRT.m_49966_(), 3);
            return;
        }
        // Spreads at any light level in this stub, unlike Minecraft, which needs brightness 9 or
        // more above the grass.
        for (int i = 0; i < 4; i++) {
            BlockPos p = pos.m_7918_(random.nextInt(3) - 1, random.nextInt(5) - 3, random.nextInt(3) - 1);
            if (level.m_46805_(p) && level.m_8055_(p).is(Blocks.DIRT) && !level.m_8055_(p.above()).m_60815_()) level.setBlock(p, m_49966_(), 3);
        }
    }
}
