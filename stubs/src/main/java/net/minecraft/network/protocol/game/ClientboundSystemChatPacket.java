// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.game.ClientboundSystemChatPacket: a chat line.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundSystemChatPacket(Component content, boolean overlay) implements Packet<ClientGamePacketListener> {
}
