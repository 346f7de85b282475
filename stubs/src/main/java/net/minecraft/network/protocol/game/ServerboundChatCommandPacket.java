// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.game.ServerboundChatCommandPacket: a command typed in chat (without the slash).
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;

public record ServerboundChatCommandPacket(String command) implements Packet<ServerGamePacketListener> {
    public ServerboundChatCommandPacket(FriendlyByteBuf buf) {
        this(buf.m_130136_(256));
    }

    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        buf.m_130072_(command, 256);
    }

    @Override
    public void m_5797_(ServerGamePacketListener l) {
        l.handleChatCommand(this);
    }
}
