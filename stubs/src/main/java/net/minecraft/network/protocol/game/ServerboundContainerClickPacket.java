// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.game.ServerboundContainerClickPacket: a click in an open menu.
package net.minecraft.network.protocol.game;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;

public record ServerboundContainerClickPacket(int containerId, int stateId, int slotNum, int buttonNum, ClickType clickType,
        ItemStack carriedItem, Int2ObjectMap<ItemStack> changedSlots) implements Packet<ServerGamePacketListener> {
    @Override
    public void m_5779_(FriendlyByteBuf buf) {
        buf.writeByte(containerId);
        buf.m_130130_(stateId).writeShort(slotNum);
        buf.writeByte(buttonNum);
        buf.m_130068_(clickType).m_130130_(changedSlots.size());
        changedSlots.forEach((slot, stack) -> ((FriendlyByteBuf) buf.writeShort(slot)).m_130055_(stack));
        buf.m_130055_(carriedItem);
    }
}
