// Stand-in (stubs/) for Storage Drawers' BlockEntityDrawers: a drawer block's drawers; players put items in and take them out.
package com.jaquadro.minecraft.storagedrawers.block.tile;

import com.jaquadro.minecraft.storagedrawers.StorageDrawers;
import com.jaquadro.minecraft.storagedrawers.api.storage.IDrawer;
import com.jaquadro.minecraft.storagedrawers.api.storage.IDrawerGroup;
import com.jaquadro.minecraft.storagedrawers.block.BlockDrawers;
import com.jaquadro.minecraft.storagedrawers.capabilities.DrawerItemHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;

public class BlockEntityDrawers extends BlockEntity implements IDrawerGroup {
    /** Stacks one drawer block holds, shared out among its drawers. */
    public static final int STACKS_PER_BLOCK = 32;

    private final StandardDrawer[] drawers;
    private final DrawerItemHandler itemHandler = new DrawerItemHandler(this);
    private final LazyOptional<IItemHandler> itemCapability = LazyOptional.of(() -> itemHandler);

    public BlockEntityDrawers(BlockPos pos, BlockState state) {
        super(StorageDrawers.STANDARD_DRAWERS.get(), pos, state);
        int count = state.m_60734_() instanceof BlockDrawers b ? b.getDrawerCount() : 1;
        drawers = new StandardDrawer[count];
        for (int i = 0; i < count; i++) drawers[i] = new StandardDrawer();
    }

    @Override
    public int getDrawerCount() {
        return drawers.length;
    }

    @Override
    public IDrawer getDrawer(int slot) {
        return slot >= 0 && slot < drawers.length ? drawers[slot] : null;
    }

    /** Takes up to {@code count} items out of a drawer; what was taken (empty when nothing). */
    public ItemStack takeItemsFromSlot(int slot, int count, Player player) {
        IDrawer drawer = getDrawer(slot);
        if (drawer == null || drawer.isEmpty() || count <= 0) return ItemStack.f_41583_;
        int n = Math.min(count, drawer.getStoredItemCount());
        ItemStack taken = drawer.getStoredItemPrototype().copyWithCount(n);
        drawer.setStoredItemCount(drawer.getStoredItemCount() - n);
        return taken;
    }

    /** Puts up to {@code count} items of the stack into a drawer (the stack shrinks by as many); how many went in. */
    public int putItemsIntoSlot(int slot, ItemStack stack, int count, Player player) {
        IDrawer drawer = getDrawer(slot);
        if (drawer == null || stack.m_41619_() || !drawer.canItemBeStored(stack)) return 0;
        int n = Math.min(Math.min(count, stack.m_41613_()), drawer.getMaxCapacity(stack) - drawer.getStoredItemCount());
        if (n <= 0) return 0;
        if (drawer.isEmpty()) drawer.setStoredItem(stack.copyWithCount(1));
        drawer.setStoredItemCount(drawer.getStoredItemCount() + n);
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
        ListTag list = new ListTag();
        for (StandardDrawer d : drawers) {
            CompoundTag e = new CompoundTag();
            if (!d.isEmpty()) {
                e.put("Item", d.prototype.m_41739_(new CompoundTag()));
                e.putInt("Count", d.count);
            }
            list.add(e);
        }
        tag.put("Drawers", list);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        ListTag list = tag.getList("Drawers", Tag.TAG_COMPOUND);
        for (int i = 0; i < drawers.length; i++) {
            CompoundTag e = i < list.size() ? list.getCompound(i) : new CompoundTag();
            drawers[i].prototype = e.contains("Item") ? ItemStack.m_41712_(e.getCompound("Item")) : ItemStack.f_41583_;
            drawers[i].count = drawers[i].prototype.m_41619_() ? 0 : e.getInt("Count");
        }
    }

    private final class StandardDrawer implements IDrawer {
        ItemStack prototype = ItemStack.f_41583_;
        int count;

        @Override
        public ItemStack getStoredItemPrototype() {
            return prototype;
        }

        @Override
        public int getStoredItemCount() {
            return count;
        }

        @Override
        public void setStoredItemCount(int count) {
            this.count = Math.max(0, count);
            if (this.count == 0) prototype = ItemStack.f_41583_;
            m_6596_();
        }

        @Override
        public void setStoredItem(ItemStack stack) {
            prototype = stack.copyWithCount(1);
            count = 0;
            m_6596_();
        }

        @Override
        public int getMaxCapacity(ItemStack stack) {
            ItemStack kind = stack.m_41619_() ? prototype : stack;
            return STACKS_PER_BLOCK / drawers.length * kind.getMaxStackSize();
        }

        @Override
        public boolean canItemBeStored(ItemStack stack) {
            return !stack.m_41619_() && (isEmpty() || ItemHandlerHelper.canItemStacksStack(prototype, stack));
        }
    }
}
