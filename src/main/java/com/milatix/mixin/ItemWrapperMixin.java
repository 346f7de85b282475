/*
 * Hooks the returns of InvWrapper's extractItem and insertItem and, for non-simulated calls made
 * while a StorageHooks operation is open, reports the transfer against the wrapped Container and
 * the slot number passed to the call. Extractions count as the negative size of the returned
 * stack; insertions count the offered size minus the leftover and are skipped when nothing was
 * accepted.
 */
package com.milatix.mixin;

import net.minecraftforge.items.wrapper.InvWrapper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;

/**
 * Records item movement through {@code InvWrapper} item handlers while a
 * container operation is active, attributed to the wrapped container's slot.
 */
@Mixin(value = net.minecraftforge.items.wrapper.InvWrapper.class, remap = false)
public abstract class ItemWrapperMixin {

    @Inject(method = "extractItem(IIZ)Lnet/minecraft/world/item/ItemStack;",
            at = @At("RETURN"), remap = false, require = 0)
    private void milatix$extracted(int slot, int amount, boolean simulate,
            org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<net.minecraft.world.item.ItemStack> cir) {
        if (simulate || !com.milatix.worldlog.StorageHooks.opActive()) return;
        var got = cir.getReturnValue();
        // The cast through Object gives access to getInv, since the mixin class has no type
        // relation to InvWrapper at compile time.
        if (got != null && !got.m_41619_()) com.milatix.worldlog.StorageHooks.moved(((InvWrapper) (Object) this).getInv(), slot, got, -got.m_41613_());
    }

    @Inject(method = "insertItem(ILnet/minecraft/world/item/ItemStack;Z)Lnet/minecraft/world/item/ItemStack;",
            at = @At("RETURN"), remap = false, require = 0)
    private void milatix$inserted(int slot, net.minecraft.world.item.ItemStack stack, boolean simulate,
            org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<net.minecraft.world.item.ItemStack> cir) {
        if (simulate || !com.milatix.worldlog.StorageHooks.opActive() || stack == null) return;
        var rest = cir.getReturnValue();
        // Offering 16 and getting 4 back records 12; a full rejection leaves 0 and nothing is
        // logged.
        int put = stack.m_41613_() - (rest == null ? 0 : rest.m_41613_());
        if (put > 0) com.milatix.worldlog.StorageHooks.moved(((InvWrapper) (Object) this).getInv(), slot, stack, put);
    }
}
