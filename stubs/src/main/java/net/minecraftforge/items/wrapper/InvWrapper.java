// Stand-in (stubs/) for Forge's InvWrapper: an IItemHandler over a vanilla Container (mixin target).
package net.minecraftforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemHandlerHelper;

/**
 * Forge's InvWrapper compares equal to another wrapper of the same container; this stub keeps
 * Object's identity equals and hashCode.
 */
public class InvWrapper implements IItemHandlerModifiable {
    private final Container inv;

    public InvWrapper(Container inv) {
        this.inv = inv;
    }

    public Container getInv() {
        return inv;
    }

    @Override public int getSlots() { return getInv().getContainerSize(); }
    @Override public ItemStack getStackInSlot(int slot) { return getInv().getItem(slot); }

    /** Puts as much of the stack as fits (and the container accepts) into the slot; returns the rest. */
    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack inSlot = getInv().getItem(slot);
        if (!inSlot.m_41619_() && !ItemHandlerHelper.canItemStacksStack(stack, inSlot) || !getInv().canPlaceItem(slot, stack)) return stack;
        int n = Math.min(stack.m_41613_(), Math.min(stack.getMaxStackSize(), getSlotLimit(slot)) - inSlot.m_41613_());
        if (n <= 0) return stack;
        if (!simulate) {
            getInv().setItem(slot, ItemHandlerHelper.copyStackWithSize(stack, inSlot.m_41613_() + n));
            getInv().setChanged();
        }
        return ItemHandlerHelper.copyStackWithSize(stack, stack.m_41613_() - n);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack inSlot = getInv().getItem(slot);
        if (amount == 0 || inSlot.m_41619_()) return ItemStack.f_41583_;
        int n = Math.min(inSlot.m_41613_(), amount);
        if (simulate) return ItemHandlerHelper.copyStackWithSize(inSlot, n);
        ItemStack taken = getInv().removeItem(slot, n);
        getInv().setChanged();
        return taken;
    }

    @Override public void setStackInSlot(int slot, ItemStack stack) { getInv().setItem(slot, stack); }
    @Override public int getSlotLimit(int slot) { return getInv().getMaxStackSize(); }
    @Override public boolean isItemValid(int slot, ItemStack stack) { return getInv().canPlaceItem(slot, stack); }
}
