// Stand-in (stubs/) for Simple Storage Network's TileMain: the network's main tile; takes requests from and inserts into the storages on its network.
package com.lothrazar.storagenetwork.block.main;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.lothrazar.storagenetwork.StorageNetworkMod;
import com.lothrazar.storagenetwork.block.cable.BlockCable;
import com.lothrazar.storagenetwork.block.request.BlockRequest;
import com.lothrazar.storagenetwork.capability.handler.ItemStackMatcher;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

public class TileMain extends BlockEntity {
    /** Largest network, in blocks. */
    public static final int MAX_NETWORK = 256;

    public TileMain(BlockPos pos, BlockState state) {
        super(StorageNetworkMod.MASTER_BE.get(), pos, state);
    }

    public static boolean isNetworkBlock(Block b) {
        return b instanceof BlockMain || b instanceof BlockCable || b instanceof BlockRequest;
    }

    /** The network blocks joined to a position. */
    static List<BlockPos> network(Level level, BlockPos start) {
        List<BlockPos> out = new ArrayList<>();
        Set<BlockPos> seen = new HashSet<>();
        Deque<BlockPos> todo = new ArrayDeque<>();
        todo.add(start.m_7949_());
        seen.add(start.m_7949_());
        while (!todo.isEmpty() && out.size() < MAX_NETWORK) {
            BlockPos p = todo.poll();
            if (!level.m_46805_(p) || !isNetworkBlock(level.m_8055_(p).m_60734_())) continue;
            out.add(p);
            for (Direction d : Direction.values()) {
                BlockPos n = p.m_121945_(d);
                if (seen.add(n)) todo.add(n);
            }
        }
        return out;
    }

    /** The main tile of the network holding a position, or null. */
    public static TileMain findMain(Level level, BlockPos pos) {
        for (BlockPos p : network(level, pos)) {
            if (level.m_7702_(p) instanceof TileMain main) return main;
        }
        return null;
    }

    /** The item handlers of the blocks touching the network: its storages, each once. */
    public List<IItemHandler> getConnectedStorages() {
        List<IItemHandler> out = new ArrayList<>();
        if (level == null) return out;
        Set<BlockPos> seen = new HashSet<>();
        for (BlockPos p : network(level, worldPosition)) {
            for (Direction d : Direction.values()) {
                BlockPos n = p.m_121945_(d);
                if (!level.m_46805_(n) || isNetworkBlock(level.m_8055_(n).m_60734_()) || !seen.add(n)) continue;
                BlockEntity be = level.m_7702_(n);
                if (be != null) be.getCapability(ForgeCapabilities.ITEM_HANDLER, d.getOpposite()).ifPresent(out::add);
            }
        }
        return out;
    }

    /** The first stack found in the network's storages, or empty. */
    public ItemStack firstStored() {
        for (IItemHandler inv : getConnectedStorages()) {
            for (int i = 0; i < inv.getSlots(); i++) {
                if (!inv.getStackInSlot(i).m_41619_()) return inv.getStackInSlot(i).m_41777_();
            }
        }
        return ItemStack.f_41583_;
    }

    /** Takes up to {@code size} matching items (all of one kind: the first match fixes item and tag). */
    public ItemStack request(ItemStackMatcher matcher, int size, boolean simulate) {
        ItemStack kind = null;
        int got = 0;
        for (IItemHandler inv : getConnectedStorages()) {
            for (int slot = 0; slot < inv.getSlots() && got < size; slot++) {
                while (got < size) {
                    ItemStack in = inv.getStackInSlot(slot);
                    if (kind == null ? !matcher.match(in) : !ItemHandlerHelper.canItemStacksStack(in, kind)) break;
                    ItemStack out = inv.extractItem(slot, Math.min(size - got, in.getMaxStackSize()), simulate);
                    if (out.m_41619_()) break;
                    if (kind == null) kind = out.copyWithCount(1);
                    got += out.m_41613_();
                    // A simulated extract leaves the slot as it was: one look per slot.
                    if (simulate) break;
                }
            }
        }
        return kind == null ? ItemStack.f_41583_ : kind.copyWithCount(got);
    }

    /** Inserts a copy of the stack into the storages; how many did not fit. */
    public int insertStack(ItemStack stack, boolean simulate) {
        if (stack.m_41619_()) return 0;
        ItemStack rest = stack.m_41777_();
        for (IItemHandler inv : getConnectedStorages()) {
            rest = ItemHandlerHelper.insertItem(inv, rest, simulate);
            if (rest.m_41619_()) return 0;
        }
        return rest.m_41613_();
    }
}
