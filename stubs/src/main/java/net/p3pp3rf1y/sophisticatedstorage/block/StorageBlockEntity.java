// Stand-in (stubs/) for Sophisticated Storage's StorageBlockEntity: base of the storage blocks; its wrapper's handler is its item capability.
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

public abstract class StorageBlockEntity extends BlockEntity {
    private final StorageWrapper storageWrapper;
    private final LazyOptional<IItemHandler> itemCapability;

    protected StorageBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int slots, int stackMultiplier) {
        super(type, pos, state);
        storageWrapper = new StorageWrapper(slots, stackMultiplier, this::m_6596_);
        itemCapability = LazyOptional.of(storageWrapper::getInventoryHandler);
    }

    public StorageWrapper getStorageWrapper() {
        return storageWrapper;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (cap == ForgeCapabilities.ITEM_HANDLER && !isRemoved()) return itemCapability.cast();
        return super.getCapability(cap, side);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        tag.put("storageWrapper", storageWrapper.save());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        storageWrapper.load(tag.getCompound("storageWrapper"));
    }
}
