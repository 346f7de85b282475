/*
 * Logs items leaving and entering a Storage Network main tile by bracketing request and
 * insertStack with StorageHooks.beginOp at HEAD and endOp at RETURN. A boolean field records
 * whether this tile began an operation, so endOp runs only for calls that began one, and its
 * result decides whether anything is logged. Net moves are reported through byScopeAtInterface
 * against this tile, negative for request and positive for insertStack.
 */
package com.milatix.mixin;

import com.lothrazar.storagenetwork.block.main.TileMain;
import com.lothrazar.storagenetwork.capability.handler.ItemStackMatcher;
import com.milatix.worldlog.StorageHooks;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Storage Network main tile: request() and insertStack() are wrapped in a
 * StorageHooks operation and the resulting net change (request removes,
 * insertStack adds) is logged at the network's interface. Simulated calls are
 * ignored.
 */
@Mixin(value = TileMain.class, remap = false)
public abstract class SsnMainMixin {

    // Copy of the stack passed to insertStack, taken before the call can change it.
    @Unique private ItemStack milatix$inserting = ItemStack.f_41583_;
    /**
     * True from a successful beginOp at HEAD until the matching RETURN clears it; it stays false
     * for simulated calls, so no endOp is issued for them.
     */
    @Unique private boolean milatix$op;

    @Inject(
            method = "request(Lcom/lothrazar/storagenetwork/capability/handler/ItemStackMatcher;IZ)Lnet/minecraft/world/item/ItemStack;",
            at = @At("HEAD"), remap = false, require = 0)
    private void milatix$requestStart(ItemStackMatcher matcher, int size, boolean simulate,
                                        CallbackInfoReturnable<ItemStack> cir) {
        milatix$op = !simulate && StorageHooks.beginOp(StorageHooks.Mod.SSN, "storage network");
    }

    @Inject(
            method = "request(Lcom/lothrazar/storagenetwork/capability/handler/ItemStackMatcher;IZ)Lnet/minecraft/world/item/ItemStack;",
            at = @At("RETURN"), remap = false, require = 0)
    private void milatix$requested(ItemStackMatcher matcher, int size, boolean simulate,
                                     CallbackInfoReturnable<ItemStack> cir) {
        // -1 stands for no operation, which makes the check below skip logging.
        int lines = milatix$op ? StorageHooks.endOp() : -1;
        // Reset so the next call on this tile starts without a pending operation.
        milatix$op = false;
        ItemStack got = cir.getReturnValue();
        if (simulate || lines < 0) return;
        if (got == null || got.m_41619_()) return;
        StorageHooks.byScopeAtInterface(StorageHooks.Mod.SSN, (BlockEntity) (Object) this,
                got, -got.m_41613_(), "storage network");
    }

    @Inject(
            method = "insertStack(Lnet/minecraft/world/item/ItemStack;Z)I",
            at = @At("HEAD"), remap = false, require = 0)
    private void milatix$insertingStart(ItemStack stack, boolean simulate,
                                          CallbackInfoReturnable<Integer> cir) {
        // Simulated or null input leaves the empty stack, which the RETURN hook treats as nothing
        // to log.
        milatix$inserting = (!simulate && stack != null) ? stack.m_41777_() : ItemStack.f_41583_;
        milatix$op = !simulate && StorageHooks.beginOp(StorageHooks.Mod.SSN, "storage network");
    }

    @Inject(
            method = "insertStack(Lnet/minecraft/world/item/ItemStack;Z)I",
            at = @At("RETURN"), remap = false, require = 0)
    private void milatix$inserted(ItemStack stack, boolean simulate,
                                    CallbackInfoReturnable<Integer> cir) {
        int lines = milatix$op ? StorageHooks.endOp() : -1;
        milatix$op = false;
        ItemStack before = milatix$inserting;
        milatix$inserting = ItemStack.f_41583_;
        Integer rest = cir.getReturnValue();
        if (lines < 0 || before.m_41619_() || rest == null) return;
        // insertStack returns the count not stored, so the stored amount is the copy's count minus
        // it: inserting 64 with 10 returned logs +54, and a return of 64 gives 0 and logs nothing.
        int put = before.m_41613_() - rest;
        if (put > 0) StorageHooks.byScopeAtInterface(StorageHooks.Mod.SSN, (BlockEntity) (Object) this,
                before, put, "storage network");
    }
}
