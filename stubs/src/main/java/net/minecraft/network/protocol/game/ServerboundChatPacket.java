// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.game.ServerboundChatPacket: a chat message.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundChatPacket(String message) implements Packet<ServerGamePacketListener> {
}
