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
        return d == null || d.isEmpty() ? ItemStack.f_41583_ : d.getStoredItemPrototype().copyWithCount(d.getStoredItemCount());
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        IDrawer d = group.getDrawer(slot);
        if (stack.m_41619_()) return ItemStack.f_41583_;
        if (d == null || !d.canItemBeStored(stack)) return stack;
        int n = Math.min(stack.m_41613_(), d.getMaxCapacity(stack) - d.getStoredItemCount());
        if (n <= 0) return stack;
        if (!simulate) {
            if (d.isEmpty()) d.setStoredItem(stack);
            d.setStoredItemCount(d.getStoredItemCount() + n);
        }
        return n == stack.m_41613_() ? ItemStack.f_41583_ : stack.copyWithCount(stack.m_41613_() - n);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        IDrawer d = group.getDrawer(slot);
        if (d == null || d.isEmpty() || amount <= 0) return ItemStack.f_41583_;
        ItemStack kind = d.getStoredItemPrototype();
        int n = Math.min(Math.min(amount, d.getStoredItemCount()), kind.getMaxStackSize());
        ItemStack out = kind.copyWithCount(n);
        if (!simulate) d.setStoredItemCount(d.getStoredItemCount() - n);
        return out;
    }

    @Override
    public int getSlotLimit(int slot) {
        IDrawer d = group.getDrawer(slot);
        return d == null ? 0 : d.getMaxCapacity(ItemStack.f_41583_);
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        IDrawer d = group.getDrawer(slot);
        return d != null && d.canItemBeStored(stack);
    }
}
