// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.game.ClientboundGameEventPacket: e.g. the game mode changed.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;

public record ClientboundGameEventPacket(int event, float param) implements Packet<ClientGamePacketListener> {
    public static final int CHANGE_GAME_MODE = 3;

    public ClientboundGameEventPacket(FriendlyByteBuf buf) {
        this(buf.readUnsignedByte(), buf.readFloat());
    }

    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        buf.writeByte(event);
        buf.writeFloat(param);
    }

    @Override
    public void m_5797_(ClientGamePacketListener l) {
        l.onPacket(this);
    }
}
