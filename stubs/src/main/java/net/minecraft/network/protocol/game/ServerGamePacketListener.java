// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.game.ServerGamePacketListener: the server side of a player's connection.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ServerGamePacketListener extends PacketListener {
}
