package com.milatix.mixin;

import com.milatix.worldlog.StorageHooks;
import com.simibubi.create.content.logistics.vault.ItemVaultBlockEntity;

import net.minecraftforge.items.ItemStackHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Create item vaults: each vault block keeps its slots in its own {@code ItemStackHandler}.
 * Once a block's item capability is set up, that handler is registered with
 * {@link StorageHooks#owner} under the vault's controller, so the moves
 * {@code ItemStackHandlerMixin} sees inside an operation are logged at the controller.
 */
@Mixin(value = ItemVaultBlockEntity.class, remap = false)
public abstract class CreateVaultMixin {

    @Shadow protected ItemStackHandler inventory;

    @Shadow public abstract ItemVaultBlockEntity getControllerBE();

    @Inject(method = "initCapability()V", at = @At("RETURN"), remap = false, require = 0)
    private void milatix$registerInventory(CallbackInfo ci) {
        // Null while the controller's chunk is not loaded; the next capability set-up registers it.
        ItemVaultBlockEntity controller = getControllerBE();
        if (controller != null) StorageHooks.owner(inventory, controller);
    }
}
