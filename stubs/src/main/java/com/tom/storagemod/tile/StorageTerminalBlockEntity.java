// Stand-in (stubs/) for Tom's Simple Storage's StorageTerminalBlockEntity: pulls from and pushes into the inventories connected around it.
package com.tom.storagemod.tile;

import java.util.ArrayList;
import java.util.List;

import com.tom.storagemod.StorageMod;
import com.tom.storagemod.util.StoredItemStack;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

public class StorageTerminalBlockEntity extends BlockEntity {
    public StorageTerminalBlockEntity(BlockPos pos, BlockState state) {
        super(StorageMod.TERMINAL_BE.get(), pos, state);
    }

    /** The item handlers of the neighbouring blocks. */
    public List<IItemHandler> getConnectedInventories() {
        List<IItemHandler> out = new ArrayList<>();
        for (Direction d : Direction.values()) {
            BlockPos n = worldPosition.m_121945_(d);
            BlockEntity be = level.m_46805_(n) ? level.m_7702_(n) : null;
            if (be != null) be.getCapability(ForgeCapabilities.ITEM_HANDLER, d.getOpposite()).ifPresent(out::add);
        }
        return out;
    }

    /** Takes up to {@code max} of the same item and tag; null when there was none. */
    public StoredItemStack pullStack(StoredItemStack stack, long max) {
        return pull(stack, max, true);
    }

    /** Like pullStack, but any tag of the item will do (the first one found is taken). */
    public StoredItemStack pullStackFuzzy(StoredItemStack stack, long max) {
        return pull(stack, max, false);
    }

    private StoredItemStack pull(StoredItemStack want, long max, boolean exact) {
        ItemStack kind = exact ? want.getStack() : null;
        long got = 0;
        for (IItemHandler inv : getConnectedInventories()) {
            for (int slot = 0; slot < inv.getSlots() && got < max; slot++) {
                while (got < max) {
                    ItemStack in = inv.getStackInSlot(slot);
                    boolean match = kind != null ? ItemHandlerHelper.canItemStacksStack(in, kind)
                            : !in.m_41619_() && in.m_41720_() == want.getStack().m_41720_();
                    if (!match) break;
                    ItemStack out = inv.extractItem(slot, (int) Math.min(max - got, in.getMaxStackSize()), false);
                    if (out.m_41619_()) break;
                    kind = out;
                    got += out.m_41613_();
                }
            }
        }
        return got == 0 ? null : new StoredItemStack(kind, got);
    }

    /** Stores the whole quantity where it fits; what did not fit, or null when all of it went in. */
    public StoredItemStack pushStack(StoredItemStack stack) {
        ItemStack kind = stack.getStack();
        long left = stack.getQuantity();
        for (IItemHandler inv : getConnectedInventories()) {
            while (left > 0) {
                int n = (int) Math.min(left, kind.getMaxStackSize());
                int put = n - ItemHandlerHelper.insertItem(inv, kind.copyWithCount(n), false).m_41613_();
                if (put <= 0) break;
                left -= put;
            }
        }
        return left == 0 ? null : new StoredItemStack(kind, left);
    }
}
