// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.Packet: a message to or from a client.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
}
