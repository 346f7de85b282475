// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.game.ClientboundOpenScreenPacket: a menu opened.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.inventory.MenuType;

public record ClientboundOpenScreenPacket(int containerId, MenuType<?> type, Component title) implements Packet<ClientGamePacketListener> {
}
