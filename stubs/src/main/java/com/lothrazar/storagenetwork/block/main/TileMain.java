// Stand-in (stubs/) for Simple Storage Network's TileMain: the network's main tile; takes requests from and inserts into the storages beside it.
package com.lothrazar.storagenetwork.block.main;

import java.util.ArrayList;
import java.util.List;

import com.lothrazar.storagenetwork.StorageNetworkMod;
import com.lothrazar.storagenetwork.capability.handler.ItemStackMatcher;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

public class TileMain extends BlockEntity {
    public TileMain(BlockPos pos, BlockState state) {
        super(StorageNetworkMod.MASTER_BE.get(), pos, state);
    }

    /** The item handlers of the blocks touching the main block. */
    public List<IItemHandler> getConnectedStorages() {
        List<IItemHandler> out = new ArrayList<>();
        for (Direction d : Direction.values()) {
            BlockPos n = worldPosition.m_121945_(d);
            BlockEntity be = level.m_46805_(n) ? level.m_7702_(n) : null;
            if (be != null) be.getCapability(ForgeCapabilities.ITEM_HANDLER, d.getOpposite()).ifPresent(out::add);
        }
        return out;
    }

    /** Takes up to {@code size} matching items (all of one kind: the first match fixes item and tag). */
    public ItemStack request(ItemStackMatcher matcher, int size, boolean simulate) {
        ItemStack kind = null;
        int got = 0;
        for (IItemHandler inv : getConnectedStorages()) {
            for (int slot = 0; slot < inv.getSlots() && got < size; slot++) {
                ItemStack in = inv.getStackInSlot(slot);
                if (kind == null ? !matcher.match(in) : !ItemHandlerHelper.canItemStacksStack(in, kind)) continue;
                ItemStack out = inv.extractItem(slot, Math.min(size - got, in.getMaxStackSize()), simulate);
                if (out.m_41619_()) continue;
                kind = out;
                got += out.m_41613_();
            }
        }
        return kind == null ? ItemStack.f_41583_ : kind.copyWithCount(got);
    }

    /** Inserts a copy of the stack into the storages; how many did not fit. */
    public int insertStack(ItemStack stack, boolean simulate) {
        ItemStack rest = stack.m_41777_();
        for (IItemHandler inv : getConnectedStorages()) rest = ItemHandlerHelper.insertItem(inv, rest, simulate);
        return rest.m_41613_();
    }
}
