// Stand-in (stubs/) for Create's ItemVaultBlockEntity: one block of a multi-block vault; each holds its slots, the controller exposes them all.
package com.simibubi.create.content.logistics.vault;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.simibubi.create.Create;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemStackHandler;

public class ItemVaultBlockEntity extends BlockEntity {
    public static final int SLOTS_PER_BLOCK = 20;
    /** Largest vault, in blocks. */
    public static final int MAX_BLOCKS = 64;

    protected ItemStackHandler inventory;
    /** The controller's position; null while the vault has not been formed (then this block is its own). */
    protected BlockPos controller;
    protected LazyOptional<IItemHandler> itemCapability = LazyOptional.empty();

    public ItemVaultBlockEntity(BlockPos pos, BlockState state) {
        super(Create.ITEM_VAULT_BE.get(), pos, state);
        inventory = new ItemStackHandler(SLOTS_PER_BLOCK) {
            @Override
            protected void onContentsChanged(int slot) {
                m_6596_();
            }
        };
    }

    public boolean isController() {
        return controller == null || controller.equals(worldPosition);
    }

    /** The vault's controller block entity; null when it is not loaded. */
    public ItemVaultBlockEntity getControllerBE() {
        if (isController()) return this;
        if (level == null || !level.m_46805_(controller)) return null;
        return level.m_7702_(controller) instanceof ItemVaultBlockEntity c ? c : null;
    }

    public ItemStackHandler getInventoryOfBlock() {
        return inventory;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (cap != ForgeCapabilities.ITEM_HANDLER || isRemoved()) return super.getCapability(cap, side);
        if (!itemCapability.isPresent()) initCapability();
        return itemCapability.cast();
    }

    /**
     * A part answers with its controller's handler; the controller builds one handler over the slots of every
     * block of the vault (itself first) and hands it to the other parts.
     */
    protected void initCapability() {
        ItemVaultBlockEntity c = getControllerBE();
        if (c == null) return;
        if (c != this) {
            if (!c.itemCapability.isPresent()) c.initCapability();
            itemCapability = c.itemCapability;
            return;
        }
        List<ItemVaultBlockEntity> parts = new ArrayList<>();
        parts.add(this);
        for (BlockPos p : connected(level, worldPosition)) {
            if (!p.equals(worldPosition) && level.m_7702_(p) instanceof ItemVaultBlockEntity part
                    && worldPosition.equals(part.controller)) parts.add(part);
        }
        VaultInventory handler = new VaultInventory(parts.stream().map(p -> p.inventory).toList());
        itemCapability = LazyOptional.of(() -> handler);
        for (ItemVaultBlockEntity part : parts) if (part != this) part.initCapability();
    }

    private void setController(BlockPos pos) {
        itemCapability.invalidate();
        itemCapability = LazyOptional.empty();
        controller = pos;
        m_6596_();
    }

    /** Re-forms the vault holding this position: the lowest block (by position) becomes the controller. */
    public static void updateConnectivity(Level level, BlockPos start) {
        if (!level.m_46805_(start) || !(level.m_7702_(start) instanceof ItemVaultBlockEntity)) return;
        List<BlockPos> blocks = connected(level, start);
        BlockPos lowest = blocks.stream().min(BlockPos::compareTo).orElse(start);
        for (BlockPos p : blocks) {
            if (level.m_7702_(p) instanceof ItemVaultBlockEntity part) part.setController(lowest);
        }
    }

    /** The vault blocks joined to a position (at most MAX_BLOCKS). */
    static List<BlockPos> connected(Level level, BlockPos start) {
        List<BlockPos> out = new ArrayList<>();
        Set<BlockPos> seen = new HashSet<>();
        Deque<BlockPos> todo = new ArrayDeque<>();
        todo.add(start.m_7949_());
        seen.add(start.m_7949_());
        while (!todo.isEmpty() && out.size() < MAX_BLOCKS) {
            BlockPos p = todo.poll();
            if (!level.m_46805_(p) || !(level.m_8055_(p).m_60734_() instanceof ItemVaultBlock)) continue;
            out.add(p);
            for (Direction d : Direction.values()) {
                BlockPos n = p.m_121945_(d);
                if (seen.add(n)) todo.add(n);
            }
        }
        return out;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        tag.put("Inventory", inventory.serializeNBT());
        if (controller != null) tag.putLong("Controller", controller.m_121878_());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        inventory.deserializeNBT(tag.getCompound("Inventory"));
        controller = tag.contains("Controller") ? BlockPos.m_122022_(tag.getLong("Controller")) : null;
    }

    /** The slots of all blocks of a vault, one after another. */
    static final class VaultInventory implements IItemHandlerModifiable {
        private final List<ItemStackHandler> parts;

        VaultInventory(List<ItemStackHandler> parts) {
            this.parts = parts;
        }

        private ItemStackHandler part(int slot) {
            return parts.get(slot / SLOTS_PER_BLOCK);
        }

        @Override
        public int getSlots() {
            return parts.size() * SLOTS_PER_BLOCK;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return part(slot).getStackInSlot(slot % SLOTS_PER_BLOCK);
        }

        @Override
        public void setStackInSlot(int slot, ItemStack stack) {
            part(slot).setStackInSlot(slot % SLOTS_PER_BLOCK, stack);
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            return part(slot).insertItem(slot % SLOTS_PER_BLOCK, stack, simulate);
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            return part(slot).extractItem(slot % SLOTS_PER_BLOCK, amount, simulate);
        }

        @Override
        public int getSlotLimit(int slot) {
            return part(slot).getSlotLimit(slot % SLOTS_PER_BLOCK);
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return part(slot).isItemValid(slot % SLOTS_PER_BLOCK, stack);
        }
    }
}
