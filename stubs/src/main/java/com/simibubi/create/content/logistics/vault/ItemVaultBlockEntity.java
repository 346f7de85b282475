// Stand-in (stubs/) for Create's ItemVaultBlockEntity: one block of a multi-block vault; every block shares the controller's slots.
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
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

public class ItemVaultBlockEntity extends BlockEntity {
    public static final int SLOTS_PER_BLOCK = 20;
    /** Largest vault, in blocks. */
    public static final int MAX_BLOCKS = 64;

    /**
     * Every block gets 20 slots but only the controller's are used, so a vault of any size holds
     * 20 slots; Create joins all its blocks' slots and takes the per-block count from its config.
     */
    protected ItemStackHandler inventory = new ItemStackHandler(SLOTS_PER_BLOCK) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
        }
    };
    protected LazyOptional<IItemHandler> itemCapability = LazyOptional.empty();

    public ItemVaultBlockEntity(BlockPos pos, BlockState state) {
        super(Create.ITEM_VAULT_BE.get(), pos, state);
    }

    /** The vault's controller: its lowest block (by position). */
    public ItemVaultBlockEntity getControllerBE() {
        // Recomputed by a flood fill on each call; Create instead stores the controller's position
        // and forms only box-shaped vaults.
        List<BlockPos> vault = vault();
        return vault.isEmpty() ? this : level.m_7702_(vault.get(0)) instanceof ItemVaultBlockEntity c ? c : null;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (cap != ForgeCapabilities.ITEM_HANDLER || isRemoved()) return super.getCapability(cap, side);
        initCapability();
        return itemCapability.cast();
    }

    /** The controller's handler is the vault's: a part answers with the controller's capability. */
    protected void initCapability() {
        ItemVaultBlockEntity c = getControllerBE();
        if (c == this) itemCapability = LazyOptional.of(() -> inventory);
        else itemCapability = c == null ? LazyOptional.empty() : c.getCapability(ForgeCapabilities.ITEM_HANDLER, null);
    }

    /** The vault blocks joined to this one (at most MAX_BLOCKS), lowest first. */
    private List<BlockPos> vault() {
        List<BlockPos> out = new ArrayList<>();
        Set<BlockPos> seen = new HashSet<>(List.of(worldPosition));
        Deque<BlockPos> todo = new ArrayDeque<>(seen);
        while (!todo.isEmpty() && out.size() < MAX_BLOCKS) {
            BlockPos p = todo.poll();
            if (!level.m_46805_(p) || !(level.m_8055_(p).m_60734_() instanceof ItemVaultBlock)) continue;
            out.add(p);
            for (Direction d : Direction.values()) if (seen.add(p.m_121945_(d))) todo.add(p.m_121945_(d));
        }
        out.sort(BlockPos::compareTo);
        return out;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        tag.put("Inventory", inventory.serializeNBT());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        inventory.deserializeNBT(tag.getCompound("Inventory"));
    }
}
