// Stand-in (stubs/) for Create's PackageOrderRequestPacket: a player's stock-ticker order, sent on Create's channel and applied at the ticker.
package com.simibubi.create.content.logistics.stockTicker;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class PackageOrderRequestPacket {
    private BlockPos pos;
    private PackageOrderWithCrafts order;
    private String address;
    private boolean encodeRequester;

    public PackageOrderRequestPacket(BlockPos pos, PackageOrderWithCrafts order, String address, boolean encodeRequester) {
        this.pos = pos;
        this.order = order;
        this.address = address;
        this.encodeRequester = encodeRequester;
    }

    public PackageOrderRequestPacket(FriendlyByteBuf buf) {
        this(buf.m_130135_(), PackageOrderWithCrafts.read(buf), buf.m_130277_(), buf.readBoolean());
    }

    public void write(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
        order.write(buf);
        buf.m_130070_(address);
        buf.writeBoolean(encodeRequester);
    }

    /** On the server thread: the ticker must be loaded and within the sender's reach. */
    public void handle(Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        ServerPlayer player = ctx.getSender();
        ctx.enqueueWork(() -> {
            if (player == null || !player.m_284548_().m_46805_(pos) || !player.canReach(pos, 1.5)) return;
            if (player.m_284548_().m_7702_(pos) instanceof StockTickerBlockEntity ticker) applySettings(player, ticker);
        });
        ctx.setPacketHandled(true);
    }

    /** A requester setup only stores the order at the ticker; a plain order is pulled from its stock now. */
    public void applySettings(ServerPlayer player, StockTickerBlockEntity be) {
        if (order == null || order.isEmpty()) return;
        if (encodeRequester) {
            be.encodeRequest(order, address);
            return;
        }
        be.broadcastPackageRequest(order, address, player);
    }
}
