// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.game.ClientboundSystemChatPacket: a chat or system message to show.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundSystemChatPacket(Component content, boolean overlay) implements Packet<ClientGamePacketListener> {
    public ClientboundSystemChatPacket(FriendlyByteBuf buf) {
        this(buf.m_130238_(), buf.readBoolean());
    }

    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        buf.m_130083_(content);
        buf.writeBoolean(overlay);
    }

    @Override
    public void m_5797_(ClientGamePacketListener l) {
        l.onPacket(this);
    }
}
