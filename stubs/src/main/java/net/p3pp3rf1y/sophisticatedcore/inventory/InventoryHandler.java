// Stand-in (stubs/) for Sophisticated Core's InventoryHandler: a storage's slots, each holding up to a multiple of a normal stack.
package net.p3pp3rf1y.sophisticatedcore.inventory;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.p3pp3rf1y.sophisticatedcore.api.IStorageWrapper;

public class InventoryHandler extends ItemStackHandler {
    protected final IStorageWrapper storageWrapper;
    private final int stackMultiplier;
    private final Runnable onChange;

    public InventoryHandler(int slots, IStorageWrapper storageWrapper, int stackMultiplier, Runnable onChange) {
        super(slots);
        this.storageWrapper = storageWrapper;
        this.stackMultiplier = stackMultiplier;
        this.onChange = onChange;
    }

    public IStorageWrapper getStorageWrapper() {
        return storageWrapper;
    }

    // Insert and extract are the storage's own entry points (hooked by other mods), not only inherited.
    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        return super.insertItem(slot, stack, simulate);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        return super.extractItem(slot, amount, simulate);
    }

    @Override
    public int getSlotLimit(int slot) {
        return 64 * stackMultiplier;
    }

    @Override
    protected int getStackLimit(int slot, ItemStack stack) {
        return stack.getMaxStackSize() * stackMultiplier;
    }

    @Override
    protected void onContentsChanged(int slot) {
        onChange.run();
    }

    /** Counts are kept as ints: a slot may hold more than a byte's worth. */
    @Override
    public CompoundTag serializeNBT() {
        CompoundTag nbt = super.serializeNBT();
        ListTag items = nbt.getList("Items", Tag.TAG_COMPOUND);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag item = items.getCompound(i);
            item.putInt("Count", getStackInSlot(item.getInt("Slot")).m_41613_());
        }
        return nbt;
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        super.deserializeNBT(nbt);
        ListTag items = nbt.getList("Items", Tag.TAG_COMPOUND);
        for (int i = 0; i < items.size(); i++) {
            CompoundTag item = items.getCompound(i);
            int slot = item.getInt("Slot");
            // The shared empty stack (an unknown item) is never given a count.
            if (slot >= 0 && slot < stacks.length && stacks[slot] != ItemStack.f_41583_) stacks[slot].setCount(item.getInt("Count"));
        }
    }
}
