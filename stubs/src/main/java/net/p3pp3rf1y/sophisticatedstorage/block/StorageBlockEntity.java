// Stand-in (stubs/) for Sophisticated Storage's StorageBlockEntity: base of the storage blocks, here its own storage wrapper; its handler is its item capability.
package net.p3pp3rf1y.sophisticatedstorage.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.p3pp3rf1y.sophisticatedcore.api.IStorageWrapper;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;

public abstract class StorageBlockEntity extends BlockEntity implements IStorageWrapper {
    private final InventoryHandler inventoryHandler;
    private final LazyOptional<IItemHandler> itemCapability;

    protected StorageBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int slots) {
        super(type, pos, state);
        inventoryHandler = new InventoryHandler(slots, this, this::m_6596_);
        itemCapability = LazyOptional.of(() -> inventoryHandler);
    }

    public IStorageWrapper getStorageWrapper() {
        return this;
    }

    @Override
    public InventoryHandler getInventoryHandler() {
        return inventoryHandler;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (cap == ForgeCapabilities.ITEM_HANDLER && !isRemoved()) return itemCapability.cast();
        return super.getCapability(cap, side);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        tag.put("inventory", inventoryHandler.serializeNBT());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        inventoryHandler.deserializeNBT(tag.getCompound("inventory"));
    }
}
