// Stand-in (stubs/) for Sophisticated Core's InventoryHandler: a storage's slots, telling the storage when they change.
package net.p3pp3rf1y.sophisticatedcore.inventory;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.p3pp3rf1y.sophisticatedcore.api.IStorageWrapper;

public class InventoryHandler extends ItemStackHandler {
    protected final IStorageWrapper storageWrapper;
    private final Runnable onChange;

    public InventoryHandler(int slots, IStorageWrapper storageWrapper, Runnable onChange) {
        super(slots);
        this.storageWrapper = storageWrapper;
        this.onChange = onChange;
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
    protected void onContentsChanged(int slot) {
        onChange.run();
    }
}
