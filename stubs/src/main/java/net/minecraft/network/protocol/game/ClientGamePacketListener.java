// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.game.ClientGamePacketListener: the client side (none here; sent packets are recorded).
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
}
