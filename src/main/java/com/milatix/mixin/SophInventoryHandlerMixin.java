package com.milatix.mixin;

import com.milatix.worldlog.StorageHooks;

import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedcore.api.IStorageWrapper;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Sophisticated Core inventory handler: logs real (non-simulated) item moves
 * while a storage operation is active.
 *
 * Both hooks run at RETURN so the actual result of the call is known.
 *
 * Sign: insertItem adds (+delta, the ItemStack arg minus what is left over),
 * extractItem removes (-delta, read straight off the returned stack). Both are
 * reported through StorageHooks.movedOwned against this handler's storage
 * wrapper.
 */
@Mixin(value = InventoryHandler.class, remap = false)
public abstract class SophInventoryHandlerMixin {

    /**
     * Shadowed from InventoryHandler; every move logged here is attributed to this wrapper's
     * storage.
     */
    @Shadow @Final protected IStorageWrapper storageWrapper;

    @Inject(
            method = "extractItem(IIZ)Lnet/minecraft/world/item/ItemStack;",
            at = @At("RETURN"), remap = false, require = 0)
    private void milatix$extracted(int slot, int amount, boolean simulate,
                                     CallbackInfoReturnable<ItemStack> cir) {
        // Simulated calls change nothing, and moves outside an active operation are not logged
        // here at all.
        if (simulate || !StorageHooks.opActive()) return;
        ItemStack got = cir.getReturnValue();
        // An empty result means nothing left the slot, so there is nothing to record.
        if (got == null || got.m_41619_()) return;
        // The returned stack is exactly what left the slot, so its count negated is the delta,
        // e.g. 16 extracted logs -16.
        StorageHooks.movedOwned(storageWrapper, got, -got.m_41613_());
    }

    @Inject(
            method = "insertItem(ILnet/minecraft/world/item/ItemStack;Z)Lnet/minecraft/world/item/ItemStack;",
            at = @At("RETURN"), remap = false, require = 0)
    private void milatix$inserted(int slot, ItemStack stack, boolean simulate,
                                    CallbackInfoReturnable<ItemStack> cir) {
        // A null argument gives no count to subtract from, so the call is ignored.
        if (simulate || !StorageHooks.opActive() || stack == null) return;
        ItemStack rest = cir.getReturnValue();
        // The returned stack is the leftover that did not fit; a null return counts as zero left,
        // e.g. 64 offered with 10 returned logs +54.
        int put = stack.m_41613_() - (rest == null ? 0 : rest.m_41613_());
        if (put > 0) StorageHooks.movedOwned(storageWrapper, stack, put);
    }
}
