// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.game.ServerboundContainerClosePacket: the player closed the menu.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;

public class ServerboundContainerClosePacket implements Packet<ServerGamePacketListener> {
    private final int containerId;

    public ServerboundContainerClosePacket(int containerId) {
        this.containerId = containerId;
    }

    public ServerboundContainerClosePacket(FriendlyByteBuf buf) {
        this(buf.readByte());
    }

    public int getContainerId() {
        return containerId;
    }

    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        buf.writeByte(containerId);
    }

    @Override
    public void m_5797_(ServerGamePacketListener l) {
        l.handleContainerClose(this);
    }
}
