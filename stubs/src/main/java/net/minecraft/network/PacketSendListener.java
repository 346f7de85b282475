// Stand-in (stubs/) for Minecraft's net.minecraft.network.PacketSendListener: told when a packet went out.
package net.minecraft.network;

public interface PacketSendListener {
    void onSuccess();
}
