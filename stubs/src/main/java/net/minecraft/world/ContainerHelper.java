// Stand-in (stubs/) for Minecraft's net.minecraft.world.ContainerHelper: taking from and saving lists of stacks ("Slot" numbered).
package net.minecraft.world;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public final class ContainerHelper {
    public static ItemStack removeItem(List<ItemStack> items, int slot, int count) {
        return slot >= 0 && slot < items.size() && count > 0 ? items.get(slot).m_41620_(count) : ItemStack.f_41583_;
    }

    public static ItemStack takeItem(List<ItemStack> items, int slot) {
        return slot >= 0 && slot < items.size() ? items.set(slot, ItemStack.f_41583_) : ItemStack.f_41583_;
    }

    public static CompoundTag saveAllItems(CompoundTag tag, List<ItemStack> items) {
        tag.put("Items", saveItems(new ListTag(), items, 0));
        return tag;
    }

    public static void loadAllItems(CompoundTag tag, List<ItemStack> items) {
        loadItems(tag.getList("Items", Tag.TAG_COMPOUND), items, 0);
    }

    /** Adds the non-empty stacks to the list, each with a "Slot" byte (index + firstSlot). */
    public static ListTag saveItems(ListTag list, List<ItemStack> items, int firstSlot) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).m_41619_()) continue;
            CompoundTag t = new CompoundTag();
            t.putByte("Slot", (byte) (i + firstSlot));
            list.add(items.get(i).m_41739_(t));
        }
        return list;
    }

    /** Puts each listed stack at its "Slot" - firstSlot, when that is in range. */
    public static void loadItems(ListTag list, List<ItemStack> items, int firstSlot) {
        for (int i = 0; i < list.size(); i++) {
            int slot = (list.getCompound(i).getByte("Slot") & 255) - firstSlot;
            if (slot >= 0 && slot < items.size()) items.set(slot, ItemStack.m_41712_(list.getCompound(i)));
        }
    }
}
