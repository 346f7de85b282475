// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket: the selected hotbar slot.
package net.minecraft.network.protocol.game;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;

public record ServerboundSetCarriedItemPacket(int slot) implements Packet<ServerGamePacketListener> {
    public ServerboundSetCarriedItemPacket(FriendlyByteBuf buf) {
        this(buf.readShort());
    }

    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        buf.writeShort(slot);
    }

    @Override
    public void m_5797_(ServerGamePacketListener l) {
        l.handleSetCarriedItem(this);
    }
}
