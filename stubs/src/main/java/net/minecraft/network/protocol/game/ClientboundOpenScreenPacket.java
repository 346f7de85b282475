// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.game.ClientboundOpenScreenPacket: open a menu window.
package net.minecraft.network.protocol.game;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.inventory.MenuType;

public class ClientboundOpenScreenPacket implements Packet<ClientGamePacketListener> {
    private final int containerId;
    private final MenuType<?> type;
    private final Component title;

    public ClientboundOpenScreenPacket(int containerId, MenuType<?> type, Component title) {
        this.containerId = containerId;
        this.type = type;
        this.title = title;
    }

    public ClientboundOpenScreenPacket(FriendlyByteBuf buf) {
        this(buf.m_130242_(), BuiltInRegistries.f_256818_.byId(buf.m_130242_()), buf.m_130238_());
    }

    public int getContainerId() {
        return containerId;
    }

    public MenuType<?> getType() {
        return type;
    }

    public Component getTitle() {
        return title;
    }

    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        buf.m_130130_(containerId);
        buf.m_130130_(BuiltInRegistries.f_256818_.getId(type));
        buf.m_130083_(title);
    }

    @Override
    public void m_5797_(ClientGamePacketListener l) {
        l.onPacket(this);
    }
}
