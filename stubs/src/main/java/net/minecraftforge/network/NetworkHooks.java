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

    /** A client's custom payload: handed to the channel of that name; false when no such channel (or unhandled). */
    public static boolean onCustomPayload(ServerPlayer sender, ServerboundCustomPayloadPacket packet) {
        SimpleChannel channel = NetworkRegistry.findChannel(packet.getIdentifier());
        if (channel == null) return false;
        return channel.handle(packet.getData(), NetworkDirection.PLAY_TO_SERVER, sender);
    }

    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier) {
        openScreen(player, containerSupplier, buf -> { });
    }

    /** Opens a menu for the player; the extra data is what the client-side menu factory would read. */
    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.m_9236_().f_46443_) return;
        player.doCloseContainer();
        int openContainerId = player.nextContainerCounter();
        FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extraData);
        extraData.readerIndex(0);
        FriendlyByteBuf output = new FriendlyByteBuf(Unpooled.buffer());
        output.m_130130_(extraData.readableBytes());
        output.writeBytes(extraData);
        if (output.readableBytes() > 32600 || output.readableBytes() < 1) {
            throw new IllegalArgumentException("Invalid PacketBuffer for openGui, found " + output.readableBytes() + " bytes");
        }
        AbstractContainerMenu menu = containerSupplier.createMenu(openContainerId, player.m_150109_(), player);
        if (menu == null) return;
        player.f_8906_.m_9829_(new ClientboundOpenScreenPacket(openContainerId, menu.m_6772_(), containerSupplier.getDisplayName()));
        player.containerMenu = menu;
        player.initMenu(menu);
    }
}
