package com.milatix.worldlog;

import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Presence-gated Create integration. */
final class CreateCompat {

    private CreateCompat() {}

    private static Class<?> vault;
    private static Method controller;
    private static boolean tried;

    /**
     * Controller position of a Create item vault, or null when the block is
     * not a vault or its controller cannot be read.
     */
    static BlockPos vaultController(BlockEntity block) {
        // Lookup runs once; after a failure vault stays null and every later call returns null
        // straight away.
        if (!tried) {
            tried = true;
            try {
                vault = Class.forName(
                        "com.simibubi.create.content.logistics.vault.ItemVaultBlockEntity");
                controller = vault.getMethod("getControllerBE");
            } catch (ReflectiveOperationException | LinkageError e) {
                vault = null;
            }
        }
        if (vault == null || !vault.isInstance(block)) return null;
        try {
            Object controllerBe = controller.invoke(block);
            // If the controller cannot be resolved to a block entity, the vault's own position is
            // used.
            return controllerBe instanceof BlockEntity be ? be.m_58899_() : block.m_58899_();
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
