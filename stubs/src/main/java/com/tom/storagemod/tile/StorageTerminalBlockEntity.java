// Stand-in (stubs/) for Tom's Simple Storage's StorageTerminalBlockEntity: pulls from and pushes into the inventories connected around it.
package com.tom.storagemod.tile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

    /** The item handlers of the neighbouring blocks (other terminals left out). */
    public List<IItemHandler> getConnectedInventories() {
        List<IItemHandler> out = new ArrayList<>();
        if (level == null) return out;
        for (Direction d : Direction.values()) {
            BlockPos n = worldPosition.m_121945_(d);
            if (!level.m_46805_(n)) continue;
            BlockEntity be = level.m_7702_(n);
            if (be == null || be instanceof StorageTerminalBlockEntity) continue;
            be.getCapability(ForgeCapabilities.ITEM_HANDLER, d.getOpposite()).ifPresent(out::add);
        }
        return out;
    }

    /** Everything stored, summed per item and tag, in the order first found. */
    public List<StoredItemStack> getStacks() {
        Map<StoredItemStack, StoredItemStack> sum = new LinkedHashMap<>();
        for (IItemHandler inv : getConnectedInventories()) {
            for (int i = 0; i < inv.getSlots(); i++) {
                ItemStack s = inv.getStackInSlot(i);
                if (s.m_41619_()) continue;
                StoredItemStack key = new StoredItemStack(s);
                StoredItemStack have = sum.putIfAbsent(key, key);
                if (have != null) have.grow(s.m_41613_());
            }
        }
        return new ArrayList<>(sum.values());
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
        if (want == null || max <= 0) return null;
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
                    if (kind == null) kind = out.copyWithCount(1);
                    got += out.m_41613_();
                }
            }
        }
        return got == 0 ? null : new StoredItemStack(kind, got);
    }

    /** Stores the whole quantity where it fits; what did not fit, or null when all of it went in. */
    public StoredItemStack pushStack(StoredItemStack stack) {
        if (stack == null || stack.getQuantity() <= 0) return null;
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
