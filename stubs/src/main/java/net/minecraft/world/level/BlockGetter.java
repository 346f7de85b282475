// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.BlockGetter: anything blocks can be read from (levels, chunks).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockGetter {
    /** getBlockState */
    BlockState m_8055_(BlockPos pos);

    /** getBlockEntity (null when none) */
    BlockEntity m_7702_(BlockPos pos);
}
