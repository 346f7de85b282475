// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.game.ClientboundOpenScreenPacket: a menu opened.
package net.minecraft.network.protocol.game;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.inventory.MenuType;

public record ClientboundOpenScreenPacket(int containerId, MenuType<?> type, Component title) implements Packet<ClientGamePacketListener> {
    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        buf.m_130130_(containerId).m_130130_(BuiltInRegistries.f_256818_.getId(type)).m_130083_(title);
    }
}
