/*
 * Logs items pulled from and pushed into a Tom's Storage terminal by wrapping pullStack,
 * pullStackFuzzy and pushStack with StorageHooks.beginOp at HEAD and endOp at RETURN. These
 * methods carry no simulate flag, so every call tries to open an operation. Each RETURN hook first
 * ends the operation through milatix$finish, then logs through byScope against this terminal only
 * when finish returns a non-negative count. Quantities stay as longs throughout.
 */
package com.milatix.mixin;

import com.tom.storagemod.tile.StorageTerminalBlockEntity;
import com.tom.storagemod.util.StoredItemStack;
import com.milatix.worldlog.StorageHooks;

import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Tom's Storage terminal: pullStack / pullStackFuzzy / pushStack are each
 * wrapped in a StorageHooks operation, and the quantity actually pulled
 * (negative) or pushed (positive) is logged against this terminal.
 */
@Mixin(value = StorageTerminalBlockEntity.class, remap = false)
public abstract class TomsTerminalMixin {

    /**
     * Set at HEAD when beginOp succeeds and cleared by milatix$finish, pairing each begin with
     * exactly one endOp.
     */
    @Unique private boolean milatix$op;

    @Inject(
            method = "pullStack(Lcom/tom/storagemod/util/StoredItemStack;J)Lcom/tom/storagemod/util/StoredItemStack;",
            at = @At("HEAD"), remap = false, require = 0)
    private void milatix$pullStart(StoredItemStack stack, long max, CallbackInfoReturnable<StoredItemStack> cir) {
        // Whether beginOp accepted the operation decides if the RETURN hook may call endOp.
        milatix$op = StorageHooks.beginOp(StorageHooks.Mod.TOMS, "toms terminal");
    }

    @Inject(
            method = "pullStack(Lcom/tom/storagemod/util/StoredItemStack;J)Lcom/tom/storagemod/util/StoredItemStack;",
            at = @At("RETURN"), remap = false, require = 0)
    private void milatix$pulled(StoredItemStack stack, long max, CallbackInfoReturnable<StoredItemStack> cir) {
        // Both pull variants share logPull, since each returns the stack actually removed.
        logPull(cir.getReturnValue());
    }

    @Inject(
            method = "pullStackFuzzy(Lcom/tom/storagemod/util/StoredItemStack;J)Lcom/tom/storagemod/util/StoredItemStack;",
            at = @At("HEAD"), remap = false, require = 0)
    private void milatix$pullFuzzyStart(StoredItemStack stack, long max, CallbackInfoReturnable<StoredItemStack> cir) {
        milatix$op = StorageHooks.beginOp(StorageHooks.Mod.TOMS, "toms terminal");
    }

    @Inject(
            method = "pullStackFuzzy(Lcom/tom/storagemod/util/StoredItemStack;J)Lcom/tom/storagemod/util/StoredItemStack;",
            at = @At("RETURN"), remap = false, require = 0)
    private void milatix$pulledFuzzy(StoredItemStack stack, long max, CallbackInfoReturnable<StoredItemStack> cir) {
        logPull(cir.getReturnValue());
    }

    @Inject(
            method = "pushStack(Lcom/tom/storagemod/util/StoredItemStack;)Lcom/tom/storagemod/util/StoredItemStack;",
            at = @At("HEAD"), remap = false, require = 0)
    private void milatix$pushStart(StoredItemStack stack, CallbackInfoReturnable<StoredItemStack> cir) {
        milatix$op = StorageHooks.beginOp(StorageHooks.Mod.TOMS, "toms terminal");
    }

    @Inject(
            method = "pushStack(Lcom/tom/storagemod/util/StoredItemStack;)Lcom/tom/storagemod/util/StoredItemStack;",
            at = @At("RETURN"), remap = false, require = 0)
    private void milatix$pushed(StoredItemStack stack, CallbackInfoReturnable<StoredItemStack> cir) {
        // Finishing comes before the null check so an operation opened at HEAD is ended even when
        // nothing gets logged.
        int lines = milatix$finish();
        if (stack == null || lines < 0) return;
        StoredItemStack rest = cir.getReturnValue();
        // pushStack returns what it could not store, and a null return counts as zero: pushing 100
        // with 36 returned logs +64.
        long put = stack.getQuantity() - (rest == null ? 0L : rest.getQuantity());
        // The item type comes from the argument stack and is paired with the stored count.
        if (put > 0L) StorageHooks.byScope(StorageHooks.Mod.TOMS, (BlockEntity) (Object) this,
                stack.getStack(), put, "toms terminal");
    }

    @Unique
    private void logPull(StoredItemStack got) {
        int lines = milatix$finish();
        // A null or zero-quantity result means nothing was pulled, so no entry is written.
        if (lines < 0 || got == null || got.getQuantity() <= 0L) return;
        // Negated so pulls are recorded as removals: a returned quantity of 32 logs -32.
        StorageHooks.byScope(StorageHooks.Mod.TOMS, (BlockEntity) (Object) this,
                got.getStack(), -got.getQuantity(), "toms terminal");
    }

    // Ends the operation begun at HEAD; -1 if none was started.
    @Unique
    private int milatix$finish() {
        // No operation was begun for this call, so endOp is skipped and callers see -1.
        if (!milatix$op) return -1;
        milatix$op = false;
        return StorageHooks.endOp();
    }
}
