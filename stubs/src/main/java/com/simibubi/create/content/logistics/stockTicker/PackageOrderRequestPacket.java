// Stand-in (stubs/) for Create's PackageOrderRequestPacket: the order a player sends from a stock ticker's screen, applied at the ticker.
package com.simibubi.create.content.logistics.stockTicker;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import com.simibubi.create.content.logistics.BigItemStack;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class PackageOrderRequestPacket {
    private final BlockPos pos;
    private PackageOrderWithCrafts order;
    private String address;
    private boolean encodeRequester;

    public PackageOrderRequestPacket(BlockPos pos, PackageOrderWithCrafts order, String address, boolean encodeRequester) {
        this.pos = pos;
        this.order = order;
        this.address = address;
        this.encodeRequester = encodeRequester;
    }

    /** Wire: ticker position, address, requester flag, lines (item id, count). */
    public PackageOrderRequestPacket(FriendlyByteBuf buf) {
        pos = BlockPos.m_122022_(buf.readLong());
        address = buf.m_130277_();
        encodeRequester = buf.readBoolean();
        List<BigItemStack> lines = new ArrayList<>();
        for (int i = buf.m_130242_(); i > 0; i--) {
            lines.add(new BigItemStack(new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(buf.m_130277_())), 1),
                    buf.m_130242_()));
        }
        order = new PackageOrderWithCrafts(lines);
    }

    public void write(FriendlyByteBuf buf) {
        buf.writeLong(pos.m_121878_());
        buf.m_130070_(address).writeBoolean(encodeRequester);
        buf.m_130130_(order.stacks().size());
        for (BigItemStack line : order.stacks()) {
            // Only the item id and count are written, so an ordered stack's tag is lost and it
            // arrives as a fresh stack of one; Create sends whole stacks and crafting requests.
            buf.m_130070_(BuiltInRegistries.f_257033_.m_7981_(line.stack.m_41720_()).toString()).m_130130_(line.count);
        }
    }

    public void handle(Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer player = context.get().getSender();
            // Makes no loaded-chunk or reach check before looking up the ticker, unlike Create's
            // block-entity configuration packets.
            if (player.m_9236_().m_7702_(pos) instanceof StockTickerBlockEntity ticker) applySettings(player, ticker);
        });
        context.get().setPacketHandled(true);
    }

    /** A plain order is pulled from the ticker's stock now (requester setups are not modelled). */
    public void applySettings(ServerPlayer player, StockTickerBlockEntity be) {
        if (order == null || order.isEmpty() || encodeRequester) return;
        be.broadcastPackageRequest(order, address, player);
    }
}
