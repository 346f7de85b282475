// Stand-in (stubs/) for Create's PackageOrderRequestPacket: a player's stock-ticker order, applied at the ticker (no client sends it here).
package com.simibubi.create.content.logistics.stockTicker;

import net.minecraft.server.level.ServerPlayer;

public class PackageOrderRequestPacket {
    private PackageOrderWithCrafts order;
    private String address;
    private boolean encodeRequester;

    public PackageOrderRequestPacket(PackageOrderWithCrafts order, String address, boolean encodeRequester) {
        this.order = order;
        this.address = address;
        this.encodeRequester = encodeRequester;
    }

    /** A plain order is pulled from the ticker's stock now (requester setups are not modelled). */
    public void applySettings(ServerPlayer player, StockTickerBlockEntity be) {
        if (order == null || order.isEmpty() || encodeRequester) return;
        be.broadcastPackageRequest(order, address, player);
    }
}
