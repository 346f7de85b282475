// Stand-in (stubs/) for Minecraft's net.minecraft.world.entity.player.Inventory: 36 main + 4 armour + 1 offhand slots (41), saved with slot numbers.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;

    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;
    private int timesChanged;

    public Inventory(Player player) {
        this.player = player;
    }

    /** getSelected: the stack in the selected hotbar slot. */
    public ItemStack m_36056_() {
        return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.f_41583_;
    }

    public int getTimesChanged() {
        return timesChanged;
    }

    @Override
    public int m_6643_() {
        return 41;
    }

    @Override
    public boolean m_7983_() {
        for (List<ItemStack> l : compartments) {
            for (ItemStack s : l) {
                if (!s.m_41619_()) return false;
            }
        }
        return true;
    }

    private NonNullList<ItemStack> listOf(int slot) {
        if (slot < 36) return items;
        if (slot < 40) return armor;
        return offhand;
    }

    private int indexOf(int slot) {
        if (slot < 36) return slot;
        if (slot < 40) return slot - 36;
        return slot - 40;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        if (slot < 0 || slot >= 41) return ItemStack.f_41583_;
        return listOf(slot).get(indexOf(slot));
    }

    @Override
    public ItemStack m_7407_(int slot, int count) {
        if (slot < 0 || slot >= 41) return ItemStack.f_41583_;
        ItemStack s = listOf(slot).get(indexOf(slot));
        if (s.m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack taken = s.split(count);
        m_6596_();
        return taken;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        if (slot < 0 || slot >= 41) return ItemStack.f_41583_;
        ItemStack s = listOf(slot).get(indexOf(slot));
        listOf(slot).set(indexOf(slot), ItemStack.f_41583_);
        return s;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        if (slot < 0 || slot >= 41) return;
        listOf(slot).set(indexOf(slot), stack);
        m_6596_();
    }

    @Override
    public void m_6596_() {
        timesChanged++;
    }

    @Override
    public boolean m_6542_(Player p) {
        return !player.isRemoved() && p.m_20280_(player) <= 64.0;
    }

    @Override
    public void m_6211_() {
        for (List<ItemStack> l : compartments) l.clear();
        m_6596_();
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).m_41619_()) return i;
        }
        return -1;
    }

    private int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRoom(m_36056_(), stack)) return selected;
        if (hasRoom(offhand.get(0), stack)) return SLOT_OFFHAND;
        for (int i = 0; i < items.size(); i++) {
            if (hasRoom(items.get(i), stack)) return i;
        }
        return -1;
    }

    private boolean hasRoom(ItemStack in, ItemStack stack) {
        return !in.m_41619_() && ItemStack.isSameItemSameTags(in, stack) && in.isStackable()
                && in.m_41613_() < Math.min(in.getMaxStackSize(), m_6893_());
    }

    /** Adds as much of the stack as fits (the stack shrinks by what went in); true when all of it went in. */
    public boolean add(ItemStack stack) {
        if (stack.m_41619_()) return false;
        if (!stack.isStackable()) {
            int free = getFreeSlot();
            if (free < 0) return false;
            items.set(free, stack.m_41777_());
            stack.setCount(0);
            m_6596_();
            return true;
        }
        while (!stack.m_41619_()) {
            int slot = getSlotWithRemainingSpace(stack);
            if (slot < 0) slot = getFreeSlot();
            if (slot < 0) break;
            ItemStack in = m_8020_(slot);
            if (in.m_41619_()) {
                int n = Math.min(stack.m_41613_(), Math.min(stack.getMaxStackSize(), m_6893_()));
                listOf(slot).set(indexOf(slot), stack.copyWithCount(n));
                stack.shrink(n);
            } else {
                int n = Math.min(stack.m_41613_(), Math.min(in.getMaxStackSize(), m_6893_()) - in.m_41613_());
                in.grow(n);
                stack.shrink(n);
            }
            m_6596_();
        }
        return stack.m_41619_();
    }

    /** Puts the stack back, dropping what does not fit. */
    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack) && !stack.m_41619_()) player.drop(stack, false);
    }

    public void dropAll() {
        for (List<ItemStack> l : compartments) {
            for (int i = 0; i < l.size(); i++) {
                ItemStack s = l.get(i);
                if (!s.m_41619_()) {
                    player.drop(s, true);
                    l.set(i, ItemStack.f_41583_);
                }
            }
        }
    }

    /** save: "Slot" 0-35 main, 100-103 armour, 150 (byte -106) offhand. */
    public ListTag m_36026_(ListTag list) {
        for (int i = 0; i < items.size(); i++) put(list, items.get(i), i);
        for (int i = 0; i < armor.size(); i++) put(list, armor.get(i), 100 + i);
        for (int i = 0; i < offhand.size(); i++) put(list, offhand.get(i), 150 + i);
        return list;
    }

    private static void put(ListTag list, ItemStack s, int slot) {
        if (s.m_41619_()) return;
        CompoundTag t = new CompoundTag();
        t.putByte("Slot", (byte) slot);
        s.m_41739_(t);
        list.add(t);
    }

    /** load: the counterpart of m_36026_ (replaces everything). */
    public void m_36035_(ListTag list) {
        for (List<ItemStack> l : compartments) l.clear();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            int slot = t.getByte("Slot") & 255;
            ItemStack s = ItemStack.m_41712_(t);
            if (s.m_41619_()) continue;
            if (slot < items.size()) items.set(slot, s);
            else if (slot >= 100 && slot < 100 + armor.size()) armor.set(slot - 100, s);
            else if (slot >= 150 && slot < 150 + offhand.size()) offhand.set(slot - 150, s);
        }
    }
}
