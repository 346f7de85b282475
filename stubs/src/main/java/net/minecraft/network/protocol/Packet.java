// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.Packet: a message that writes itself to a buffer.
package net.minecraft.network.protocol;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
    /** write */
    void m_5779_(FriendlyByteBuf buf);
}
