// Stand-in (stubs/) for Minecraft's net.minecraft.world.entity.player.Inventory: 36 main + 4 armour + 1 offhand slots (41), saved with slot numbers.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    @Override
    public int m_6643_() {
        return 41;
    }

    @Override
    public boolean m_7983_() {
        return compartments.stream().allMatch(l -> l.stream().allMatch(ItemStack::m_41619_));
    }

    private List<ItemStack> listOf(int slot) {
        return slot < 36 ? items : slot < 40 ? armor : offhand;
    }

    private static int indexOf(int slot) {
        return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40;
    }

    /**
     * Slots past 40 throw here; Minecraft's Inventory returns an empty stack for them.
     */
    @Override
    public ItemStack m_8020_(int slot) {
        return listOf(slot).get(indexOf(slot));
    }

    @Override
    public ItemStack m_7407_(int slot, int count) {
        return ContainerHelper.removeItem(listOf(slot), indexOf(slot), count);
    }

    @Override
    public ItemStack m_8016_(int slot) {
        return ContainerHelper.takeItem(listOf(slot), indexOf(slot));
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        listOf(slot).set(indexOf(slot), stack);
    }

    @Override
    public void m_6596_() {
    }

    @Override
    public boolean m_6542_(Player p) {
        return !player.isRemoved() && p.m_20280_(player) <= 64.0;
    }

    @Override
    public void m_6211_() {
        compartments.forEach(List::clear);
    }

    /** Adds as much of the stack as fits, into matching stacks first (the stack shrinks by what went in); true when all of it went in. */
    public boolean add(ItemStack stack) {
        // Scans the 36 main slots in order; Minecraft tries the selected hotbar slot and the
        // offhand first.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < 36 && !stack.m_41619_(); i++) {
                ItemStack in = items.get(i);
                int room = Math.min(stack.getMaxStackSize(), m_6893_()) - in.m_41613_();
                if (room <= 0 || (pass == 0 ? in.m_41619_() || !ItemStack.isSameItemSameTags(in, stack) : !in.m_41619_())) continue;
                items.set(i, in.m_41619_() ? stack.m_41620_(room) : in.copyWithCount(in.m_41613_() + stack.m_41620_(room).m_41613_()));
            }
        }
        return stack.m_41619_();
    }

    /** Puts the stack back, dropping what does not fit. */
    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack)) player.drop(stack);
    }

    public void dropAll() {
        for (List<ItemStack> l : compartments) {
            for (int i = 0; i < l.size(); i++) player.drop(l.set(i, ItemStack.f_41583_));
        }
    }

    /** save: "Slot" 0-35 main, 100-103 armour, 150 (byte -106) offhand. */
    public ListTag m_36026_(ListTag list) {
        return ContainerHelper.saveItems(ContainerHelper.saveItems(ContainerHelper.saveItems(list, items, 0), armor, 100), offhand, 150);
    }

    /** load: the counterpart of m_36026_ (replaces everything). */
    public void m_36035_(ListTag list) {
        m_6211_();
        ContainerHelper.loadItems(list, items, 0);
        ContainerHelper.loadItems(list, armor, 100);
        ContainerHelper.loadItems(list, offhand, 150);
    }
}
