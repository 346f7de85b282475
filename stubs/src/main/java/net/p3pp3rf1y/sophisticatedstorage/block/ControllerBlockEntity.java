// Stand-in (stubs/) for Sophisticated Storage's ControllerBlockEntity: links the storage blocks joined to it and deposits a player's items into them.
package net.p3pp3rf1y.sophisticatedstorage.block;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import net.p3pp3rf1y.sophisticatedstorage.SophisticatedStorage;

public class ControllerBlockEntity extends BlockEntity {
    /** Most storage blocks one controller links. */
    public static final int MAX_STORAGES = 256;

    public ControllerBlockEntity(BlockPos pos, BlockState state) {
        super(SophisticatedStorage.CONTROLLER_BE.get(), pos, state);
    }

    /** The storage blocks joined to the controller, directly or through other storage blocks. */
    public List<BlockPos> getStoragePositions() {
        List<BlockPos> out = new ArrayList<>();
        if (level == null) return out;
        Set<BlockPos> seen = new HashSet<>();
        Deque<BlockPos> todo = new ArrayDeque<>();
        seen.add(worldPosition);
        for (Direction d : Direction.values()) if (seen.add(worldPosition.m_121945_(d))) todo.add(worldPosition.m_121945_(d));
        while (!todo.isEmpty() && out.size() < MAX_STORAGES) {
            BlockPos p = todo.poll();
            if (!level.m_46805_(p) || !(level.m_7702_(p) instanceof StorageBlockEntity)) continue;
            out.add(p);
            for (Direction d : Direction.values()) {
                BlockPos n = p.m_121945_(d);
                if (seen.add(n)) todo.add(n);
            }
        }
        return out;
    }

    /**
     * The held stack goes into the linked storages (those already holding that item first); with an empty
     * hand, every stack of the player's inventory that some storage already holds goes in.
     */
    public void depositPlayerItems(Player player, InteractionHand hand) {
        List<IItemHandler> storages = new ArrayList<>();
        for (BlockPos p : getStoragePositions()) {
            if (level.m_7702_(p) instanceof StorageBlockEntity s) storages.add(s.getStorageWrapper().getInventoryHandler());
        }
        ItemStack held = player.getItemInHand(hand);
        if (!held.m_41619_()) {
            player.setItemInHand(hand, insert(storages, held));
            return;
        }
        Inventory inv = player.m_150109_();
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            ItemStack s = inv.m_8020_(i);
            if (!s.m_41619_() && storages.stream().anyMatch(h -> holds(h, s))) inv.m_6836_(i, insert(storages, s));
        }
    }

    private static ItemStack insert(List<IItemHandler> storages, ItemStack stack) {
        ItemStack rest = stack;
        for (int pass = 0; pass < 2 && !rest.m_41619_(); pass++) {
            for (IItemHandler h : storages) {
                if (pass == 0 && !holds(h, rest)) continue;
                rest = ItemHandlerHelper.insertItem(h, rest, false);
                if (rest.m_41619_()) break;
            }
        }
        return rest;
    }

    private static boolean holds(IItemHandler h, ItemStack stack) {
        for (int i = 0; i < h.getSlots(); i++) {
            if (ItemHandlerHelper.canItemStacksStack(h.getStackInSlot(i), stack)) return true;
        }
        return false;
    }
}
