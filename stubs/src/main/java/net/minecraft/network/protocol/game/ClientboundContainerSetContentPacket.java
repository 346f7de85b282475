// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket: every slot of a menu.
package net.minecraft.network.protocol.game;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.item.ItemStack;

public class ClientboundContainerSetContentPacket implements Packet<ClientGamePacketListener> {
    private final int containerId;
    private final int stateId;
    private final List<ItemStack> items;
    private final ItemStack carriedItem;

    public ClientboundContainerSetContentPacket(int containerId, int stateId, List<ItemStack> items, ItemStack carried) {
        this.containerId = containerId;
        this.stateId = stateId;
        this.items = new ArrayList<>();
        for (ItemStack s : items) this.items.add(s.m_41777_());
        this.carriedItem = carried.m_41777_();
    }

    public ClientboundContainerSetContentPacket(FriendlyByteBuf buf) {
        this.containerId = buf.readUnsignedByte();
        this.stateId = buf.m_130242_();
        int n = buf.m_130242_();
        this.items = new ArrayList<>();
        for (int i = 0; i < n; i++) items.add(buf.m_130267_());
        this.carriedItem = buf.m_130267_();
    }

    public int getContainerId() {
        return containerId;
    }

    public int getStateId() {
        return stateId;
    }

    public List<ItemStack> getItems() {
        return items;
    }

    public ItemStack getCarriedItem() {
        return carriedItem;
    }

    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        buf.writeByte(containerId);
        buf.m_130130_(stateId);
        buf.m_130130_(items.size());
        for (ItemStack s : items) buf.m_130055_(s);
        buf.m_130055_(carriedItem);
    }

    @Override
    public void m_5797_(ClientGamePacketListener l) {
        l.onPacket(this);
    }
}
