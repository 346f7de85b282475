// Stand-in (stubs/) for Sophisticated Storage's StorageWrapper: the contents of a storage block, saved with it.
package net.p3pp3rf1y.sophisticatedstorage.block;

import net.minecraft.nbt.CompoundTag;
import net.p3pp3rf1y.sophisticatedcore.api.IStorageWrapper;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;

public class StorageWrapper implements IStorageWrapper {
    private final InventoryHandler inventoryHandler;

    public StorageWrapper(int slots, int stackMultiplier, Runnable onChange) {
        this.inventoryHandler = new InventoryHandler(slots, this, stackMultiplier, onChange);
    }

    @Override
    public InventoryHandler getInventoryHandler() {
        return inventoryHandler;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.put("inventory", inventoryHandler.serializeNBT());
        return tag;
    }

    public void load(CompoundTag tag) {
        if (tag.contains("inventory")) inventoryHandler.deserializeNBT(tag.getCompound("inventory"));
    }
}
