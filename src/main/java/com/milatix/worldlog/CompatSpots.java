/*
 * Returns the position that storage changes in a block entity are logged under: the controller of
 * a Create item vault when Create is loaded and the block is one, and otherwise the fallback.
 */
package com.milatix.worldlog;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.fml.ModList;

/** Logical storage position for mod storage blocks. */
public final class CompatSpots {

    private CompatSpots() {}

    public static BlockPos canonical(BlockEntity block) {
        // Calls a method on the block, so this form needs a non-null block, unlike the
        // two-argument form.
        return canonical(block, block.m_58899_());
    }

    public static BlockPos canonical(BlockEntity block, BlockPos fallback) {
        if (block == null) return fallback;
        try {
            if (!ModList.get().isLoaded("create")) return fallback;
            BlockPos vault = CreateCompat.vaultController(block);
            return vault != null ? vault : fallback;
        } catch (RuntimeException | LinkageError e) {
            return fallback;
        }
    }
}
