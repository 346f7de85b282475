/*
 * Logs player-driven transfers on Storage Drawers block entities. Takes are logged at return from
 * the returned stack, as a negative count. Puts use two hooks: the head hook copies the offered
 * stack into a field, and the return hook reads that copy, resets the field and logs the returned
 * integer as the number added. Calls with a null player are never logged.
 */
package com.milatix.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;

/**
 * Records Storage Drawers items taken from or put into a
 * {@link com.jaquadro.minecraft.storagedrawers.block.tile.BlockEntityDrawers}
 * by a player, through {@link com.milatix.worldlog.StorageHooks}.
 */
@Mixin(value = com.jaquadro.minecraft.storagedrawers.block.tile.BlockEntityDrawers.class, remap = false)
public abstract class DrawersMixin {

    /**
     * Carries the item sample from the head of putItemsIntoSlot to its return; empty means no
     * player put is pending.
     */
    @Unique
    private net.minecraft.world.item.ItemStack milatix$putting = net.minecraft.world.item.ItemStack.f_41583_;

    @Inject(method = "takeItemsFromSlot(IILnet/minecraft/world/entity/player/Player;)Lnet/minecraft/world/item/ItemStack;",
            at = @At("RETURN"), remap = false, require = 0)
    private void milatix$took(int slot, int count, net.minecraft.world.entity.player.Player player,
                                org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<net.minecraft.world.item.ItemStack> cir) {
        var taken = cir.getReturnValue();
        if (player == null || taken == null || taken.m_41619_()) return;

        // Cast through Object because the mixin class is not a BlockEntity at compile time; the
        // count is negative because the items leave the drawer.
        com.milatix.worldlog.StorageHooks.byPlayer(com.milatix.worldlog.StorageHooks.Mod.DRAWERS,
                player, (net.minecraft.world.level.block.entity.BlockEntity) (Object) this, taken, -taken.m_41613_(), "drawer");
    }

    @Inject(method = "putItemsIntoSlot(ILnet/minecraft/world/item/ItemStack;ILnet/minecraft/world/entity/player/Player;)I",
            at = @At("HEAD"), remap = false, require = 0)
    private void milatix$puttingStart(int slot, net.minecraft.world.item.ItemStack stack, int count,
                                        net.minecraft.world.entity.player.Player player,
                                        org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<Integer> cir) {
        // Copied at the head so the item type is still known at return, whatever happens to the
        // passed stack during the put.
        milatix$putting = player != null && stack != null ? stack.m_41777_() : net.minecraft.world.item.ItemStack.f_41583_;
    }

    @Inject(method = "putItemsIntoSlot(ILnet/minecraft/world/item/ItemStack;ILnet/minecraft/world/entity/player/Player;)I",
            at = @At("RETURN"), remap = false, require = 0)
    private void milatix$put(int slot, net.minecraft.world.item.ItemStack stack, int count,
                               net.minecraft.world.entity.player.Player player,
                               org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<Integer> cir) {
        var sample = milatix$putting;
        // Reset before any early return, so a sample never carries over into the next put.
        milatix$putting = net.minecraft.world.item.ItemStack.f_41583_;
        Integer added = cir.getReturnValue();
        // The method's int result is logged as the number of items added; zero, negative or null
        // means nothing is logged.
        if (player == null || added == null || added <= 0 || sample.m_41619_()) return;
        com.milatix.worldlog.StorageHooks.byPlayer(com.milatix.worldlog.StorageHooks.Mod.DRAWERS,
                player, (net.minecraft.world.level.block.entity.BlockEntity) (Object) this,
                sample, added.intValue(), "drawer");
    }
}
