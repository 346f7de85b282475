// Stand-in (stubs/) for Sophisticated Storage's BarrelBlock: a storage block; breaking it spills its contents.
package net.p3pp3rf1y.sophisticatedstorage.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;

public class BarrelBlock extends Block implements EntityBlock {
    public BarrelBlock(Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BarrelBlockEntity(pos, state);
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        if (!newState.is(this) && level.m_7702_(pos) instanceof StorageBlockEntity storage) {
            InventoryHandler inv = storage.getStorageWrapper().getInventoryHandler();
            for (int i = 0; i < inv.getSlots(); i++) {
                ItemStack s;
                while (!(s = inv.extractItem(i, 64, false)).m_41619_()) {
                    Containers.dropItemStack(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, s);
                }
            }
        }
        super.onRemove(state, level, pos, newState, moving);
    }
}
