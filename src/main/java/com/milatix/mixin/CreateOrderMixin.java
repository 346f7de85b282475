/*
 * Logs Create stock-ticker orders from the order packet. At the head of applySettings each
 * requested stack is recorded for the player against the ticker as a negative count, labelled
 * "create order" or "create requester setup", plus " to " and the address when one is set. For
 * plain orders it then opens a StorageHooks operation, and the return hook closes it, so item
 * movements during applySettings fall under that operation. A flag field carries the open state
 * from one hook to the other.
 */
package com.milatix.mixin;

import com.simibubi.create.content.logistics.BigItemStack;
import com.simibubi.create.content.logistics.stockTicker.PackageOrderRequestPacket;
import com.simibubi.create.content.logistics.stockTicker.PackageOrderWithCrafts;
import com.simibubi.create.content.logistics.stockTicker.StockTickerBlockEntity;

import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Attributes Create stock-ticker order requests. Each requested stack is
 * recorded against the ordering player, and for plain orders a
 * container-operation cause is kept open for the duration of
 * {@code applySettings}.
 */
@Mixin(value = PackageOrderRequestPacket.class, remap = false)
public abstract class CreateOrderMixin {

    @Shadow private PackageOrderWithCrafts order;
    @Shadow private String address;
    @Shadow private boolean encodeRequester;

    /**
     * True only when the head hook actually opened an operation; the return hook reads and clears
     * it, so endOp runs once for each successful beginOp.
     */
    @Unique
    private boolean milatix$op;

    @Inject(method = "applySettings(Lnet/minecraft/server/level/ServerPlayer;Lcom/simibubi/create/content/logistics/stockTicker/StockTickerBlockEntity;)V",
            at = @At("HEAD"), remap = false, require = 0)
    private void milatix$ordered(ServerPlayer player, StockTickerBlockEntity ticker, CallbackInfo ci) {
        if (order == null || order.isEmpty()) return;
        // A null or blank address adds nothing; an address "Depot" gives "create order to Depot".
        String where = address == null || address.isBlank() ? "" : " to " + address;
        String via = (encodeRequester ? "create requester setup" : "create order") + where;
        for (BigItemStack big : order.stacks()) {
            // Skips null or empty stacks and non-positive counts; the count is widened to long
            // before negating it.
            if (big.stack != null && !big.stack.m_41619_() && big.count > 0) {
                com.milatix.worldlog.StorageHooks.byPlayerInfo(com.milatix.worldlog.StorageHooks.Mod.CREATE,
                        player, ticker, big.stack, -(long) big.count, via);
            }
        }
        // Requester setups never open an operation, and beginOp's result is kept so a refused
        // begin is not followed by endOp.
        milatix$op = !encodeRequester && com.milatix.worldlog.StorageHooks.beginOp(
                com.milatix.worldlog.StorageHooks.Mod.CREATE, player, via);
    }

    @Inject(method = "applySettings(Lnet/minecraft/server/level/ServerPlayer;Lcom/simibubi/create/content/logistics/stockTicker/StockTickerBlockEntity;)V",
            at = @At("RETURN"), remap = false, require = 0)
    private void milatix$orderDone(ServerPlayer player, StockTickerBlockEntity ticker, CallbackInfo ci) {
        // Cleared before endOp so a later call on the same packet cannot close the operation
        // twice.
        if (milatix$op) {
            milatix$op = false;
            com.milatix.worldlog.StorageHooks.endOp();
        }
    }
}
