// Stand-in (stubs/) for Minecraft's net.minecraft.world.ContainerHelper: slot-list helpers and the "Items" NBT list.
package net.minecraft.world;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public final class ContainerHelper {
    private ContainerHelper() {
    }

    public static ItemStack removeItem(List<ItemStack> items, int slot, int count) {
        return slot >= 0 && slot < items.size() && !items.get(slot).m_41619_() && count > 0
                ? items.get(slot).split(count) : ItemStack.f_41583_;
    }

    public static ItemStack takeItem(List<ItemStack> items, int slot) {
        return slot >= 0 && slot < items.size() ? items.set(slot, ItemStack.f_41583_) : ItemStack.f_41583_;
    }

    public static CompoundTag saveAllItems(CompoundTag tag, NonNullList<ItemStack> items) {
        ListTag list = new ListTag();
        for (int i = 0; i < items.size(); i++) {
            ItemStack s = items.get(i);
            if (!s.m_41619_()) {
                CompoundTag t = new CompoundTag();
                t.putByte("Slot", (byte) i);
                s.m_41739_(t);
                list.add(t);
            }
        }
        tag.put("Items", list);
        return tag;
    }

    public static void loadAllItems(CompoundTag tag, NonNullList<ItemStack> items) {
        ListTag list = tag.getList("Items", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            int slot = t.getByte("Slot") & 255;
            if (slot < items.size()) items.set(slot, ItemStack.m_41712_(t));
        }
    }
}
