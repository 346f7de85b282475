// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.game.ServerboundContainerClosePacket: the client closed a menu.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;

public record ServerboundContainerClosePacket(int containerId) implements Packet<ServerGamePacketListener> {
    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        buf.writeByte(containerId);
    }
}
