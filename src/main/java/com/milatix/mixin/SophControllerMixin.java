/*
 * Records items a player deposits through a Sophisticated Storage controller by taking a snapshot
 * and then a diff. At the head of depositPlayerItems, each linked position that holds a
 * StorageBlockEntity is registered with StorageHooks.owner and snapshotted, and the list is stored
 * on the instance. At return, the list is taken and cleared, each position is looked up again, and
 * StorageHooks.diff compares the snapshot with the current inventory and credits the change to the
 * player. The two hooks depend on HEAD and RETURN running as a pair on the same controller.
 */
package com.milatix.mixin;

import com.milatix.worldlog.StorageHooks;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.p3pp3rf1y.sophisticatedstorage.block.ControllerBlockEntity;
import net.p3pp3rf1y.sophisticatedstorage.block.StorageBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Sophisticated Storage's {@link ControllerBlockEntity} distributes a player's items
 * across its linked {@link StorageBlockEntity} inventories in {@code depositPlayerItems}.
 * Each linked inventory is snapshotted before the call and diffed after it.
 */
@Mixin(value = ControllerBlockEntity.class, remap = false)
public abstract class SophControllerMixin {

    /**
     * Holds snapshots only between the HEAD and RETURN of one deposit call, and is null otherwise.
     */
    @Unique
    private List<StorageHooks.Snap> milatix$before;

    @Inject(method = "depositPlayerItems(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/InteractionHand;)V", at = @At("HEAD"),
        remap = false, require = 0)
    private void milatix$depositStart(Player player, InteractionHand hand, CallbackInfo ci) {
        ControllerBlockEntity me = (ControllerBlockEntity) (Object) this;
        List<StorageHooks.Snap> snaps = new ArrayList<>();
        // With no level, an empty list is stored, so the RETURN hook finds nothing to diff.
        if (me.m_58904_() != null) {
            for (BlockPos pos : me.getStoragePositions()) {
                BlockEntity be = me.m_58904_().m_7702_(pos);
                // A position whose block entity is missing or is not a storage gets no snapshot,
                // so changes there are never diffed.
                if (be instanceof StorageBlockEntity storage) {
                    StorageHooks.owner(storage.getStorageWrapper(), storage);
                    snaps.add(StorageHooks.snap(me.m_58904_(), pos, storage.getStorageWrapper().getInventoryHandler()));
                }
            }
        }
        this.milatix$before = snaps;
    }

    @Inject(method = "depositPlayerItems(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/InteractionHand;)V", at = @At("RETURN"),
        remap = false, require = 0)
    private void milatix$depositEnd(Player player, InteractionHand hand, CallbackInfo ci) {
        ControllerBlockEntity me = (ControllerBlockEntity) (Object) this;
        List<StorageHooks.Snap> snaps = this.milatix$before;
        // The field is cleared before diffing, so a later call never reuses this list.
        this.milatix$before = null;
        if (snaps == null || me.m_58904_() == null) return;
        for (StorageHooks.Snap snap : snaps) {
            if (snap == null) continue;
            BlockEntity be = me.m_58904_().m_7702_(snap.pos);
            // A storage removed or replaced during the deposit is skipped, and its changes go
            // unrecorded.
            if (be instanceof StorageBlockEntity storage) {
                StorageHooks.diff(StorageHooks.Mod.SOPHISTICATED, player, snap,
                    storage.getStorageWrapper().getInventoryHandler(), "sophisticated controller");
            }
        }
    }
}
