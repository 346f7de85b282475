// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.game.ServerboundChatPacket: a chat line (unsigned here).
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;

public record ServerboundChatPacket(String message) implements Packet<ServerGamePacketListener> {
    public ServerboundChatPacket(FriendlyByteBuf buf) {
        this(buf.m_130136_(256));
    }

    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        buf.m_130072_(message, 256);
    }

    @Override
    public void m_5797_(ServerGamePacketListener l) {
        l.handleChat(this);
    }
}
