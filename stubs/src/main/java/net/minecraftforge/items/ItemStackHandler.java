// Stand-in (stubs/) for Forge's ItemStackHandler: a plain array of slots implementing IItemHandler (mixin target).
package net.minecraftforge.items;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

import java.util.Arrays;

public class ItemStackHandler implements IItemHandlerModifiable {
    protected ItemStack[] stacks;

    public ItemStackHandler(int size) {
        setSize(size);
    }

    public void setSize(int size) {
        stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        // Forge checks the slot index first and throws its own exception naming the valid range;
        // here a bad slot gives ArrayIndexOutOfBoundsException instead.
        stacks[slot] = stack;
        onContentsChanged(slot);
    }

    @Override public int getSlots() { return stacks.length; }
    @Override public ItemStack getStackInSlot(int slot) { return stacks[slot]; }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack existing = stacks[slot];
        if (!isItemValid(slot, stack) || !existing.m_41619_() && !ItemHandlerHelper.canItemStacksStack(stack, existing)) return stack;
        int n = Math.min(stack.m_41613_(), getStackLimit(slot, stack) - existing.m_41613_());
        if (n <= 0) return stack;
        if (!simulate) {
            // Always stores a copy, unlike Forge, which keeps the caller's stack itself when it
            // fits an empty slot and grows an existing stack in place.
            stacks[slot] = ItemHandlerHelper.copyStackWithSize(stack, existing.m_41613_() + n);
            onContentsChanged(slot);
        }
        return ItemHandlerHelper.copyStackWithSize(stack, stack.m_41613_() - n);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack existing = stacks[slot];
        if (amount == 0 || existing.m_41619_()) return ItemStack.f_41583_;
        int n = Math.min(amount, Math.min(existing.m_41613_(), existing.getMaxStackSize()));
        if (!simulate) {
            stacks[slot] = ItemHandlerHelper.copyStackWithSize(existing, existing.m_41613_() - n);
            onContentsChanged(slot);
        }
        return ItemHandlerHelper.copyStackWithSize(existing, n);
    }

    @Override public int getSlotLimit(int slot) { return 64; }

    protected int getStackLimit(int slot, ItemStack stack) {
        return Math.min(getSlotLimit(slot), stack.getMaxStackSize());
    }

    @Override public boolean isItemValid(int slot, ItemStack stack) { return true; }

    public CompoundTag serializeNBT() {
        ListTag items = new ListTag();
        for (int i = 0; i < stacks.length; i++) {
            if (stacks[i].m_41619_()) continue;
            CompoundTag itemTag = new CompoundTag();
            itemTag.putInt("Slot", i);
            stacks[i].save(itemTag);
            items.add(itemTag);
        }
        CompoundTag nbt = new CompoundTag();
        nbt.put("Items", items);
        nbt.putInt("Size", stacks.length);
        return nbt;
    }

    public void deserializeNBT(CompoundTag nbt) {
        setSize(nbt.contains("Size", Tag.TAG_INT) ? nbt.getInt("Size") : stacks.length);
        ListTag items = nbt.getList("Items", Tag.TAG_COMPOUND);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag itemTag = items.getCompound(i);
            int slot = itemTag.getInt("Slot");
            // Forge calls an onLoad() hook after this loop; this stub has no such hook.
            if (slot >= 0 && slot < stacks.length) stacks[slot] = ItemStack.of(itemTag);
        }
    }

    protected void onContentsChanged(int slot) {
    }
}
