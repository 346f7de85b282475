// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.game.ServerboundContainerClickPacket: a click in an open menu.
package net.minecraft.network.protocol.game;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;

public class ServerboundContainerClickPacket implements Packet<ServerGamePacketListener> {
    private final int containerId;
    private final int stateId;
    private final int slotNum;
    private final int buttonNum;
    private final ClickType clickType;
    private final ItemStack carriedItem;
    private final Int2ObjectMap<ItemStack> changedSlots;

    public ServerboundContainerClickPacket(int containerId, int stateId, int slotNum, int buttonNum, ClickType clickType,
            ItemStack carriedItem, Int2ObjectMap<ItemStack> changedSlots) {
        this.containerId = containerId;
        this.stateId = stateId;
        this.slotNum = slotNum;
        this.buttonNum = buttonNum;
        this.clickType = clickType;
        this.carriedItem = carriedItem;
        this.changedSlots = changedSlots;
    }

    public ServerboundContainerClickPacket(FriendlyByteBuf buf) {
        this.containerId = buf.readByte();
        this.stateId = buf.m_130242_();
        this.slotNum = buf.readShort();
        this.buttonNum = buf.readByte();
        this.clickType = buf.m_130066_(ClickType.class);
        int n = buf.m_130242_();
        this.changedSlots = new Int2ObjectOpenHashMap<>();
        for (int i = 0; i < n; i++) changedSlots.put(buf.readShort(), buf.m_130267_());
        this.carriedItem = buf.m_130267_();
    }

    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        buf.writeByte(containerId);
        buf.m_130130_(stateId);
        buf.writeShort(slotNum);
        buf.writeByte(buttonNum);
        buf.m_130068_(clickType);
        buf.m_130130_(changedSlots.size());
        for (Int2ObjectMap.Entry<ItemStack> e : changedSlots.int2ObjectEntrySet()) {
            buf.writeShort(e.getIntKey());
            buf.m_130055_(e.getValue());
        }
        buf.m_130055_(carriedItem);
    }

    public int getContainerId() {
        return containerId;
    }

    public int getStateId() {
        return stateId;
    }

    public int getSlotNum() {
        return slotNum;
    }

    public int getButtonNum() {
        return buttonNum;
    }

    public ClickType getClickType() {
        return clickType;
    }

    public ItemStack getCarriedItem() {
        return carriedItem;
    }

    public Int2ObjectMap<ItemStack> getChangedSlots() {
        return changedSlots;
    }

    @Override
    public void m_5797_(ServerGamePacketListener l) {
        l.handleContainerClick(this);
    }
}
