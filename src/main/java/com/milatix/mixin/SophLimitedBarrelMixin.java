/*
 * Records what a player adds to or takes from a Sophisticated Storage limited barrel by bracketing
 * depositItem and tryToTakeItem with a start step and an end step. The start step registers the
 * barrel as owner of its storage wrapper and stores a snapshot in a per-barrel field. The end step
 * takes that snapshot, clears the field and hands it, with the live inventory handler, to
 * StorageHooks.diff under the SOPHISTICATED tag. HEAD must run before RETURN of the same call,
 * since the end step reads what the start step stored.
 */
package com.milatix.mixin;

import com.milatix.worldlog.StorageHooks;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedstorage.block.LimitedBarrelBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Sophisticated Storage limited barrels: the barrel's inventory is snapshotted
 * at the start of depositItem / tryToTakeItem and diffed against its state when
 * the call returns, attributing the change to the acting player.
 */
@Mixin(value = LimitedBarrelBlockEntity.class, remap = false)
public abstract class SophLimitedBarrelMixin {

    /**
     * Shared by both wrapped methods; it holds one pending snapshot from HEAD until the matching
     * RETURN, and a fresh HEAD overwrites it.
     */
    @Unique private StorageHooks.Snap milatix$before;

    // === deposit ===============================================================

    @Inject(
            method = "depositItem(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/InteractionHand;Lnet/minecraft/world/item/ItemStack;I)Z",
            at = @At("HEAD"), remap = false, require = 0)
    private void milatix$depositStart(Player player, InteractionHand hand, ItemStack stack, int slot,
                                        CallbackInfoReturnable<Boolean> cir) {
        milatix$start();
    }

    @Inject(
            method = "depositItem(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/InteractionHand;Lnet/minecraft/world/item/ItemStack;I)Z",
            at = @At("RETURN"), remap = false, require = 0)
    private void milatix$depositEnd(Player player, InteractionHand hand, ItemStack stack, int slot,
                                      CallbackInfoReturnable<Boolean> cir) {
        milatix$end(player);
    }

    // === take ==================================================================

    @Inject(
            method = "tryToTakeItem(Lnet/minecraft/world/entity/player/Player;I)Z",
            at = @At("HEAD"), remap = false, require = 0)
    private void milatix$takeStart(Player player, int slot, CallbackInfoReturnable<Boolean> cir) {
        milatix$start();
    }

    @Inject(
            method = "tryToTakeItem(Lnet/minecraft/world/entity/player/Player;I)Z",
            at = @At("RETURN"), remap = false, require = 0)
    private void milatix$takeEnd(Player player, int slot, CallbackInfoReturnable<Boolean> cir) {
        milatix$end(player);
    }

    @Unique
    private void milatix$start() {
        // The double cast is the mixin idiom for reaching the target type; at runtime this object
        // is the barrel.
        LimitedBarrelBlockEntity me = (LimitedBarrelBlockEntity) (Object) this;
        // Moves through its handler inside an operation are then logged at this barrel.
        StorageHooks.owner(me.getStorageWrapper(), me);
        // The snapshot is keyed by the barrel's level and position and taken from the same handler
        // the end step reads.
        milatix$before = StorageHooks.snap(
                me.m_58904_(), me.m_58899_(), me.getStorageWrapper().getInventoryHandler());
    }

    @Unique
    private void milatix$end(Player player) {
        LimitedBarrelBlockEntity me = (LimitedBarrelBlockEntity) (Object) this;
        StorageHooks.Snap before = milatix$before;
        // Cleared before diffing so a later call cannot reuse this snapshot.
        milatix$before = null;
        StorageHooks.diff(StorageHooks.Mod.SOPHISTICATED, player, before,
                me.getStorageWrapper().getInventoryHandler(), "sophisticated barrel");
    }
}
