// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.game.ClientGamePacketListener: the client side (the stand-in has no client; packets are recorded).
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;

public interface ClientGamePacketListener extends PacketListener {
    void onPacket(Packet<ClientGamePacketListener> packet);
}
