// Stand-in (stubs/) for Forge's InvWrapper: an IItemHandler over a vanilla Container (mixin target).
package net.minecraftforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemHandlerHelper;

public class InvWrapper implements IItemHandlerModifiable {
    private final Container inv;

    public InvWrapper(Container inv) {
        this.inv = inv;
    }

    public Container getInv() {
        return inv;
    }

    @Override
    public int getSlots() {
        return getInv().getContainerSize();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return getInv().getItem(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack stackInSlot = getInv().getItem(slot);
        int m;
        if (!stackInSlot.m_41619_()) {
            if (stackInSlot.m_41613_() >= Math.min(stackInSlot.getMaxStackSize(), getSlotLimit(slot))) return stack;
            if (!ItemHandlerHelper.canItemStacksStack(stack, stackInSlot)) return stack;
            if (!getInv().canPlaceItem(slot, stack)) return stack;
            m = Math.min(stack.getMaxStackSize(), getSlotLimit(slot)) - stackInSlot.m_41613_();
            if (stack.m_41613_() <= m) {
                if (!simulate) {
                    ItemStack copy = stack.m_41777_();
                    copy.grow(stackInSlot.m_41613_());
                    getInv().setItem(slot, copy);
                    getInv().setChanged();
                }
                return ItemStack.f_41583_;
            }
            // Only part of it fits.
            stack = stack.m_41777_();
            if (!simulate) {
                ItemStack copy = stack.split(m);
                copy.grow(stackInSlot.m_41613_());
                getInv().setItem(slot, copy);
                getInv().setChanged();
            } else {
                stack.shrink(m);
            }
            return stack;
        }
        if (!getInv().canPlaceItem(slot, stack)) return stack;
        m = Math.min(stack.getMaxStackSize(), getSlotLimit(slot));
        if (m < stack.m_41613_()) {
            stack = stack.m_41777_();
            if (!simulate) {
                getInv().setItem(slot, stack.split(m));
                getInv().setChanged();
            } else {
                stack.shrink(m);
            }
            return stack;
        }
        if (!simulate) {
            getInv().setItem(slot, stack);
            getInv().setChanged();
        }
        return ItemStack.f_41583_;
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        if (amount == 0) return ItemStack.f_41583_;
        ItemStack stackInSlot = getInv().getItem(slot);
        if (stackInSlot.m_41619_()) return ItemStack.f_41583_;
        if (simulate) {
            if (stackInSlot.m_41613_() < amount) return stackInSlot.m_41777_();
            return ItemHandlerHelper.copyStackWithSize(stackInSlot, amount);
        }
        int m = Math.min(stackInSlot.m_41613_(), amount);
        ItemStack taken = getInv().removeItem(slot, m);
        getInv().setChanged();
        return taken;
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        getInv().setItem(slot, stack);
    }

    @Override
    public int getSlotLimit(int slot) {
        return getInv().getMaxStackSize();
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return getInv().canPlaceItem(slot, stack);
    }
}
