// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.block.TallGrassBlock: the "grass" plant; pops off when its ground goes.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class TallGrassBlock extends Block {
    public TallGrassBlock(Properties properties) {
        super(properties);
    }

    @Override
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block from, BlockPos fromPos, boolean moving) {
        if (fromPos.equals(pos.m_121945_(Direction.DOWN)) && !level.m_8055_(fromPos).isSolid()) {
            level.destroyBlock(pos, true);
        }
    }
}
