// Stand-in (stubs/) for Forge's NetworkHooks: routes custom payloads to channels; opens menus with extra data.
package net.minecraftforge.network;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ServerboundCustomPayloadPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.simple.SimpleChannel;

import java.util.function.Consumer;

public class NetworkHooks {
    private NetworkHooks() {
    }

    /** A client's custom payload: handed to the channel of that name; false when there is none (or it was unhandled). */
    public static boolean onCustomPayload(ServerPlayer sender, ServerboundCustomPayloadPacket packet) {
        SimpleChannel channel = NetworkRegistry.findChannel(packet.getIdentifier());
        return channel != null && channel.handle(packet.getData(), sender);
    }

    /** Opens a menu for the player; the extra data is what the client-side menu factory would read. */
    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, Consumer<FriendlyByteBuf> extraDataWriter) {
        player.doCloseContainer();
        int openContainerId = player.nextContainerCounter();
        FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extraData);
        if (extraData.readableBytes() > 32600) {
            throw new IllegalArgumentException("Invalid PacketBuffer for openGui, found " + extraData.readableBytes() + " bytes");
        }
        AbstractContainerMenu menu = containerSupplier.createMenu(openContainerId, player.m_150109_(), player);
        if (menu == null) return;
        player.f_8906_.m_9829_(new ClientboundOpenScreenPacket(openContainerId, menu.m_6772_(), containerSupplier.getDisplayName()));
        player.containerMenu = menu;
        player.initMenu(menu);
    }
}
