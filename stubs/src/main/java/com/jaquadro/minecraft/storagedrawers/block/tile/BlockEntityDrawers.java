// Stand-in (stubs/) for Storage Drawers' BlockEntityDrawers: a one-drawer block (its own drawer); players put items in and take them out.
package com.jaquadro.minecraft.storagedrawers.block.tile;

import com.jaquadro.minecraft.storagedrawers.StorageDrawers;
import com.jaquadro.minecraft.storagedrawers.api.storage.IDrawer;
import com.jaquadro.minecraft.storagedrawers.api.storage.IDrawerGroup;
import com.jaquadro.minecraft.storagedrawers.capabilities.DrawerItemHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;

public class BlockEntityDrawers extends BlockEntity implements IDrawerGroup, IDrawer {
    /** Stacks the drawer holds. */
    public static final int STACKS_PER_DRAWER = 32;

    private ItemStack prototype = ItemStack.f_41583_;
    private int count;
    private final DrawerItemHandler itemHandler = new DrawerItemHandler(this);
    private final LazyOptional<IItemHandler> itemCapability = LazyOptional.of(() -> itemHandler);

    public BlockEntityDrawers(BlockPos pos, BlockState state) {
        super(StorageDrawers.STANDARD_DRAWERS.get(), pos, state);
    }

    @Override
    public int getDrawerCount() {
        return 1;
    }

    @Override
    public IDrawer getDrawer(int slot) {
        return this;
    }

    @Override
    public ItemStack getStoredItemPrototype() {
        return prototype;
    }

    @Override
    public int getStoredItemCount() {
        return count;
    }

    @Override
    public void setStoredItem(ItemStack kind, int count) {
        this.count = kind.m_41619_() ? 0 : Math.max(0, count);
        prototype = this.count == 0 ? ItemStack.f_41583_ : kind.copyWithCount(1);
        m_6596_();
    }

    @Override
    public int getMaxCapacity(ItemStack stack) {
        // Capacity is fixed at 32 stacks of the item here, while Storage Drawers also scales a
        // drawer's capacity with the storage upgrades installed in it.
        return STACKS_PER_DRAWER * (stack.m_41619_() ? prototype : stack).getMaxStackSize();
    }

    /** Takes up to {@code count} items (one stack at most) out of a drawer; what was taken. */
    public ItemStack takeItemsFromSlot(int slot, int count, Player player) {
        return itemHandler.extractItem(slot, count, false);
    }

    /** Puts up to {@code count} items of the stack into a drawer (the stack shrinks by as many); how many went in. */
    public int putItemsIntoSlot(int slot, ItemStack stack, int count, Player player) {
        int n = Math.min(count, stack.m_41613_());
        n -= itemHandler.insertItem(slot, stack.copyWithCount(n), false).m_41613_();
        stack.shrink(n);
        return n;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (cap == ForgeCapabilities.ITEM_HANDLER && !isRemoved()) return itemCapability.cast();
        return super.getCapability(cap, side);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        tag.put("Item", prototype.m_41739_(new CompoundTag()));
        tag.putInt("Count", count);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        setStoredItem(ItemStack.m_41712_(tag.getCompound("Item")), tag.getInt("Count"));
    }
}
