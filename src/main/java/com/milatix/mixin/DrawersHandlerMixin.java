/*
 * Hooks the returns of Storage Drawers' extractItem and insertItem and, for non-simulated calls
 * made while a StorageHooks operation is open, reports the transfer against the handler's drawer
 * group. Extractions count as the negative size of the returned stack; insertions count the
 * offered size minus the leftover.
 */
package com.milatix.mixin;

import com.jaquadro.minecraft.storagedrawers.capabilities.DrawerItemHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;

/**
 * Records item movement through Storage Drawers' item handler while a
 * container operation is active, attributed to the handler's drawer group.
 */
@Mixin(value = DrawerItemHandler.class, remap = false)
public abstract class DrawersHandlerMixin {

    /**
     * Shadowed from the target class so the hooks can pass on the drawer group this handler
     * serves.
     */
    @org.spongepowered.asm.mixin.Shadow @org.spongepowered.asm.mixin.Final
    private com.jaquadro.minecraft.storagedrawers.api.storage.IDrawerGroup group;

    @Inject(method = "extractItem(IIZ)Lnet/minecraft/world/item/ItemStack;",
            at = @At("RETURN"), remap = false, require = 0)
    private void milatix$extracted(int slot, int amount, boolean simulate,
            org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<net.minecraft.world.item.ItemStack> cir) {
        if (simulate || !com.milatix.worldlog.StorageHooks.opActive()) return;
        var got = cir.getReturnValue();
        if (got != null && !got.m_41619_()) com.milatix.worldlog.StorageHooks.movedGroup(this.group, got, -got.m_41613_());
    }

    @Inject(method = "insertItem(ILnet/minecraft/world/item/ItemStack;Z)Lnet/minecraft/world/item/ItemStack;",
            at = @At("RETURN"), remap = false, require = 0)
    private void milatix$inserted(int slot, net.minecraft.world.item.ItemStack stack, boolean simulate,
            org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<net.minecraft.world.item.ItemStack> cir) {
        if (simulate || !com.milatix.worldlog.StorageHooks.opActive() || stack == null) return;
        var rest = cir.getReturnValue();
        // Accepted amount is offered minus leftover: inserting 64 with 10 returned records 54, and
        // a null leftover counts as all 64 accepted.
        int put = stack.m_41613_() - (rest == null ? 0 : rest.m_41613_());
        if (put > 0) com.milatix.worldlog.StorageHooks.movedGroup(this.group, stack, put);
    }
}
