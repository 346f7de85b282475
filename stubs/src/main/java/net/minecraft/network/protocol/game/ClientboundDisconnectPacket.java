// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.game.ClientboundDisconnectPacket: the kick reason.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public class ClientboundDisconnectPacket implements Packet<ClientGamePacketListener> {
    private final Component reason;

    public ClientboundDisconnectPacket(Component reason) {
        this.reason = reason;
    }

    public ClientboundDisconnectPacket(FriendlyByteBuf buf) {
        this.reason = buf.m_130238_();
    }

    public Component getReason() {
        return reason;
    }

    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        buf.m_130083_(reason);
    }

    @Override
    public void m_5797_(ClientGamePacketListener l) {
        l.onPacket(this);
    }
}
