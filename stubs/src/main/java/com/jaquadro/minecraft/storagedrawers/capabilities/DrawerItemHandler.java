// Stand-in (stubs/) for Storage Drawers' DrawerItemHandler: a drawer group as an item handler (one slot per drawer) for automation.
package com.jaquadro.minecraft.storagedrawers.capabilities;

import com.jaquadro.minecraft.storagedrawers.api.storage.IDrawer;
import com.jaquadro.minecraft.storagedrawers.api.storage.IDrawerGroup;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

public class DrawerItemHandler implements IItemHandler {
    private final IDrawerGroup group;

    public DrawerItemHandler(IDrawerGroup group) {
        this.group = group;
    }

    @Override
    public int getSlots() {
        return group.getDrawerCount();
    }

    /** The drawer's item with its whole count (which may pass one stack). */
    @Override
    public ItemStack getStackInSlot(int slot) {
        IDrawer d = group.getDrawer(slot);
        return d.getStoredItemPrototype().copyWithCount(d.getStoredItemCount());
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        IDrawer d = group.getDrawer(slot);
        if (!d.canItemBeStored(stack)) return stack;
        int n = Math.min(stack.m_41613_(), d.getMaxCapacity(stack) - d.getStoredItemCount());
        if (n <= 0) return stack;
        if (!simulate) d.setStoredItem(stack, d.getStoredItemCount() + n);
        return stack.copyWithCount(stack.m_41613_() - n);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        IDrawer d = group.getDrawer(slot);
        ItemStack kind = d.getStoredItemPrototype();
        int n = Math.min(Math.min(amount, d.getStoredItemCount()), kind.getMaxStackSize());
        if (n <= 0) return ItemStack.f_41583_;
        if (!simulate) d.setStoredItem(kind, d.getStoredItemCount() - n);
        return kind.copyWithCount(n);
    }

    @Override
    public int getSlotLimit(int slot) {
        return group.getDrawer(slot).getMaxCapacity(ItemStack.f_41583_);
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return group.getDrawer(slot).canItemBeStored(stack);
    }
}
