// Stand-in (stubs/) for Minecraft's net.minecraft.network.PacketListener: receives packets on one side of a connection.
package net.minecraft.network;

public interface PacketListener {
}
