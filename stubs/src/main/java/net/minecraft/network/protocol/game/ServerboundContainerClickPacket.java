// Stand-in (stubs/) for Minecraft's net.minecraft.network.protocol.game.ServerboundContainerClickPacket: a click in an open menu.
package net.minecraft.network.protocol.game;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;

public record ServerboundContainerClickPacket(int containerId, int stateId, int slotNum, int buttonNum, ClickType clickType,
        ItemStack carriedItem, Int2ObjectMap<ItemStack> changedSlots) implements Packet<ServerGamePacketListener> {
}
