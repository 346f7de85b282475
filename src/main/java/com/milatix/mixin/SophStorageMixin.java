package com.milatix.mixin;

import com.milatix.worldlog.StorageHooks;

import net.minecraft.core.Direction;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.p3pp3rf1y.sophisticatedstorage.block.StorageBlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Sophisticated Storage blocks: whenever a block hands out its item capability, its storage
 * wrapper is registered with {@link StorageHooks#owner}, so the moves
 * {@code SophInventoryHandlerMixin} sees inside an operation are logged at the block even when
 * nobody has clicked it yet.
 */
@Mixin(value = StorageBlockEntity.class, remap = false)
public abstract class SophStorageMixin {

    @Inject(method = "getCapability(Lnet/minecraftforge/common/capabilities/Capability;Lnet/minecraft/core/Direction;)Lnet/minecraftforge/common/util/LazyOptional;",
            at = @At("HEAD"), remap = false, require = 0)
    private void milatix$registerWrapper(Capability<?> cap, Direction side, CallbackInfoReturnable<LazyOptional<?>> cir) {
        StorageBlockEntity me = (StorageBlockEntity) (Object) this;
        if (cap == ForgeCapabilities.ITEM_HANDLER) StorageHooks.owner(me.getStorageWrapper(), me);
    }
}
