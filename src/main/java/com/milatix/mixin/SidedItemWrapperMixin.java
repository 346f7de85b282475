package com.milatix.mixin;

import com.milatix.worldlog.StorageHooks;

import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.wrapper.SidedInvWrapper;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Item-transfer tap on {@link SidedInvWrapper}'s extract and insert methods.
 *
 * <p>Non-simulated transfers made while a storage operation is active are reported
 * to {@code StorageHooks.moved()} against the wrapped {@link WorldlyContainer}.
 * {@code require = 0} lets the tap no-op if the targets are missing.
 */
@Mixin(value = SidedInvWrapper.class, remap = false)
public abstract class SidedItemWrapperMixin {

    @Shadow @Final
    protected WorldlyContainer inv;

    @Inject(method = "extractItem(IIZ)Lnet/minecraft/world/item/ItemStack;", at = @At("RETURN"),
        remap = false, require = 0)
    private void milatix$extracted(int slot, int amount, boolean simulate,
        CallbackInfoReturnable<ItemStack> cir) {
        // Simulated transfers change nothing, so they are skipped.
        if (simulate || !StorageHooks.opActive()) return;
        ItemStack got = cir.getReturnValue();
        // Extraction is reported as a negative count; taking 16 items reports -16. Null or empty
        // results are skipped.
        if (got != null && !got.m_41619_()) StorageHooks.moved(this.inv, 0, got, -got.m_41613_());
    }

    @Inject(method = "insertItem(ILnet/minecraft/world/item/ItemStack;Z)Lnet/minecraft/world/item/ItemStack;", at = @At("RETURN"),
        remap = false, require = 0)
    private void milatix$inserted(int slot, ItemStack stack, boolean simulate,
        CallbackInfoReturnable<ItemStack> cir) {
        if (simulate || !StorageHooks.opActive() || stack == null) return;
        ItemStack rest = cir.getReturnValue();
        // The inserted amount is what was offered minus what came back. Offering 64 and getting 10
        // back reports 54, and a null remainder counts as all inserted.
        int put = stack.m_41613_() - (rest == null ? 0 : rest.m_41613_());
        if (put > 0) StorageHooks.moved(this.inv, 0, stack, put);
    }
}
