// Stand-in (stubs/) for Sophisticated Storage's LimitedBarrelBlockEntity: 1 to 4 big slots that players deposit into and take from.
package net.p3pp3rf1y.sophisticatedstorage.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;
import net.p3pp3rf1y.sophisticatedstorage.SophisticatedStorage;

public class LimitedBarrelBlockEntity extends StorageBlockEntity {
    /** Stacks a limited barrel holds, shared out among its slots. */
    public static final int STACKS_PER_BARREL = 32;

    public LimitedBarrelBlockEntity(BlockPos pos, BlockState state) {
        super(SophisticatedStorage.LIMITED_BARREL_BE.get(), pos, state, slots(state), STACKS_PER_BARREL / slots(state));
    }

    private static int slots(BlockState state) {
        return state.m_60734_() instanceof LimitedBarrelBlock b ? b.getSlotCount() : 1;
    }

    /** Puts the stack into the slot; the hand keeps what did not fit. True when anything went in. */
    public boolean depositItem(Player player, InteractionHand hand, ItemStack stack, int slot) {
        InventoryHandler inv = getStorageWrapper().getInventoryHandler();
        if (stack.m_41619_() || slot < 0 || slot >= inv.getSlots()) return false;
        int before = stack.m_41613_();
        ItemStack rest = inv.insertItem(slot, stack, false);
        if (rest.m_41613_() == before) return false;
        player.setItemInHand(hand, rest);
        return true;
    }

    /** Takes a stack (one item when sneaking) out of the slot into the player's inventory. */
    public boolean tryToTakeItem(Player player, int slot) {
        InventoryHandler inv = getStorageWrapper().getInventoryHandler();
        if (slot < 0 || slot >= inv.getSlots() || inv.getStackInSlot(slot).m_41619_()) return false;
        int count = player.m_6144_() ? 1 : inv.getStackInSlot(slot).getMaxStackSize();
        ItemStack taken = inv.extractItem(slot, count, false);
        if (taken.m_41619_()) return false;
        player.m_150109_().placeItemBackInInventory(taken);
        return true;
    }
}
