/*
 * Hooks the returns of Forge ItemStackHandler's extractItem and insertItem and, for non-simulated
 * calls made while a StorageHooks operation is open, reports the transfer through movedOwned with
 * the handler itself. Extractions count as the negative size of the returned stack; insertions
 * count the offered size minus the leftover and are skipped when nothing was accepted.
 */
package com.milatix.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;

/**
 * Records item movement through {@code ItemStackHandler}-backed inventories
 * while a container operation is active, attributed to the handler's owner.
 */
@Mixin(value = net.minecraftforge.items.ItemStackHandler.class, remap = false)
public abstract class ItemStackHandlerMixin {

    @Inject(method = "extractItem(IIZ)Lnet/minecraft/world/item/ItemStack;",
            at = @At("RETURN"), remap = false, require = 0)
    private void milatix$extracted(int slot, int amount, boolean simulate,
            org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<net.minecraft.world.item.ItemStack> cir) {
        if (simulate || !com.milatix.worldlog.StorageHooks.opActive()) return;
        var got = cir.getReturnValue();
        // A null or empty result means nothing was taken, so nothing is logged.
        if (got != null && !got.m_41619_()) com.milatix.worldlog.StorageHooks.movedOwned(this, got, -got.m_41613_());
    }

    @Inject(method = "insertItem(ILnet/minecraft/world/item/ItemStack;Z)Lnet/minecraft/world/item/ItemStack;",
            at = @At("RETURN"), remap = false, require = 0)
    private void milatix$inserted(int slot, net.minecraft.world.item.ItemStack stack, boolean simulate,
            org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<net.minecraft.world.item.ItemStack> cir) {
        if (simulate || !com.milatix.worldlog.StorageHooks.opActive() || stack == null) return;
        var rest = cir.getReturnValue();
        // Offering 32 and getting 0 back records 32; offering 32 and getting 32 back gives 0 and
        // logs nothing, and a null leftover counts as none.
        int put = stack.m_41613_() - (rest == null ? 0 : rest.m_41613_());
        if (put > 0) com.milatix.worldlog.StorageHooks.movedOwned(this, stack, put);
    }
}
