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

    @Override
    public int getSlots() {
        return inv.getSlotsForFace(side).length;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        int i = getSlot(inv, slot, side);
        return i == -1 ? ItemStack.f_41583_ : inv.getItem(i);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) return ItemStack.f_41583_;
        int slot1 = getSlot(inv, slot, side);
        if (slot1 == -1) return stack;
        ItemStack stackInSlot = inv.getItem(slot1);
        int m;
        if (!stackInSlot.m_41619_()) {
            if (stackInSlot.m_41613_() >= Math.min(stackInSlot.getMaxStackSize(), getSlotLimit(slot))) return stack;
            if (!ItemHandlerHelper.canItemStacksStack(stack, stackInSlot)) return stack;
            if (!inv.canPlaceItemThroughFace(slot1, stack, side) || !inv.canPlaceItem(slot1, stack)) return stack;
            m = Math.min(stack.getMaxStackSize(), getSlotLimit(slot)) - stackInSlot.m_41613_();
            if (stack.m_41613_() <= m) {
                if (!simulate) {
                    ItemStack copy = stack.m_41777_();
                    copy.grow(stackInSlot.m_41613_());
                    setInventorySlotContents(slot1, copy);
                }
                return ItemStack.f_41583_;
            }
            stack = stack.m_41777_();
            if (!simulate) {
                ItemStack copy = stack.split(m);
                copy.grow(stackInSlot.m_41613_());
                setInventorySlotContents(slot1, copy);
            } else {
                stack.shrink(m);
            }
            return stack;
        }
        if (!inv.canPlaceItemThroughFace(slot1, stack, side) || !inv.canPlaceItem(slot1, stack)) return stack;
        m = Math.min(stack.getMaxStackSize(), getSlotLimit(slot));
        if (m < stack.m_41613_()) {
            stack = stack.m_41777_();
            if (!simulate) {
                setInventorySlotContents(slot1, stack.split(m));
            } else {
                stack.shrink(m);
            }
            return stack;
        }
        if (!simulate) setInventorySlotContents(slot1, stack);
        return ItemStack.f_41583_;
    }

    private void setInventorySlotContents(int slot, ItemStack stack) {
        inv.setChanged();
        inv.setItem(slot, stack);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (amount == 0) return ItemStack.f_41583_;
        int slot1 = getSlot(inv, slot, side);
        if (slot1 == -1) return ItemStack.f_41583_;
        ItemStack stackInSlot = inv.getItem(slot1);
        if (stackInSlot.m_41619_()) return ItemStack.f_41583_;
        if (!inv.canTakeItemThroughFace(slot1, stackInSlot, side)) return ItemStack.f_41583_;
        if (simulate) {
            if (stackInSlot.m_41613_() < amount) return stackInSlot.m_41777_();
            return ItemHandlerHelper.copyStackWithSize(stackInSlot, amount);
        }
        int m = Math.min(stackInSlot.m_41613_(), amount);
        ItemStack taken = inv.removeItem(slot1, m);
        inv.setChanged();
        return taken;
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        int slot1 = getSlot(inv, slot, side);
        if (slot1 != -1) setInventorySlotContents(slot1, stack);
    }

    @Override
    public int getSlotLimit(int slot) {
        return inv.getMaxStackSize();
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        int slot1 = getSlot(inv, slot, side);
        return slot1 == -1 ? false : inv.canPlaceItemThroughFace(slot1, stack, side) && inv.canPlaceItem(slot1, stack);
    }
}
