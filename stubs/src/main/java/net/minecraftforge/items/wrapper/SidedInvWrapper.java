// Stand-in (stubs/) for Forge's SidedInvWrapper: an IItemHandler over the slots a WorldlyContainer opens to one side (mixin target).
package net.minecraftforge.items.wrapper;

import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemHandlerHelper;

public class SidedInvWrapper implements IItemHandlerModifiable {
    protected final WorldlyContainer inv;
    protected final Direction side;

    public SidedInvWrapper(WorldlyContainer inv, Direction side) {
        this.inv = inv;
        this.side = side;
    }

    /** The container slot behind a handler slot on this side, or -1. */
    public static int getSlot(WorldlyContainer inv, int slot, Direction side) {
        int[] slots = inv.getSlotsForFace(side);
        return slot < slots.length ? slots[slot] : -1;
    }

    @Override public int getSlots() { return inv.getSlotsForFace(side).length; }

    @Override
    public ItemStack getStackInSlot(int slot) {
        int i = getSlot(inv, slot, side);
        return i == -1 ? ItemStack.f_41583_ : inv.getItem(i);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) return ItemStack.f_41583_;
        int i = getSlot(inv, slot, side);
        if (i == -1 || !isItemValid(slot, stack)) return stack;
        ItemStack inSlot = inv.getItem(i);
        if (!inSlot.m_41619_() && !ItemHandlerHelper.canItemStacksStack(stack, inSlot)) return stack;
        int n = Math.min(stack.m_41613_(), Math.min(stack.getMaxStackSize(), getSlotLimit(slot)) - inSlot.m_41613_());
        if (n <= 0) return stack;
        if (!simulate) setStackInSlot(slot, ItemHandlerHelper.copyStackWithSize(stack, inSlot.m_41613_() + n));
        return ItemHandlerHelper.copyStackWithSize(stack, stack.m_41613_() - n);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        int i = getSlot(inv, slot, side);
        ItemStack inSlot = i == -1 ? ItemStack.f_41583_ : inv.getItem(i);
        if (amount == 0 || inSlot.m_41619_() || !inv.canTakeItemThroughFace(i, inSlot, side)) return ItemStack.f_41583_;
        int n = Math.min(inSlot.m_41613_(), amount);
        if (simulate) return ItemHandlerHelper.copyStackWithSize(inSlot, n);
        ItemStack taken = inv.removeItem(i, n);
        inv.setChanged();
        return taken;
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        int i = getSlot(inv, slot, side);
        if (i == -1) return;
        // Forge's setStackInSlot only calls setItem; this stub also calls setChanged, which Forge
        // does only on the insert path.
        inv.setChanged();
        inv.setItem(i, stack);
    }

    @Override public int getSlotLimit(int slot) { return inv.getMaxStackSize(); }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        int i = getSlot(inv, slot, side);
        // Forge checks only canPlaceItem here; this stub also requires canPlaceItemThroughFace for
        // the side.
        return i != -1 && inv.canPlaceItemThroughFace(i, stack, side) && inv.canPlaceItem(i, stack);
    }
}
