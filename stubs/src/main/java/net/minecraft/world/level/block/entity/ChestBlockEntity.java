// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.block.entity.ChestBlockEntity: a chest's 27 slots.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BlockEntity implements Container {
    private NonNullList<ItemStack> items = NonNullList.withSize(27, ItemStack.f_41583_);
    private int openCount;

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.CHEST, pos, state);
    }

    @Override
    public int m_6643_() {
        return 27;
    }

    @Override
    public boolean m_7983_() {
        for (ItemStack s : items) {
            if (!s.m_41619_()) return false;
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return items.get(slot);
    }

    @Override
    public ItemStack m_7407_(int slot, int count) {
        ItemStack s = ContainerHelper.removeItem(items, slot, count);
        if (!s.m_41619_()) m_6596_();
        return s;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        return ContainerHelper.takeItem(items, slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
        if (stack.m_41613_() > m_6893_()) stack.setCount(m_6893_());
        m_6596_();
    }

    @Override
    public boolean m_6542_(Player player) {
        return Container.stillValidBlockEntity(this, player);
    }

    @Override
    public void m_5856_(Player player) {
        if (!player.m_5833_()) openCount++;
    }

    @Override
    public void m_5785_(Player player) {
        if (!player.m_5833_()) openCount = Math.max(0, openCount - 1);
    }

    public int getOpenCount() {
        return openCount;
    }

    @Override
    public void m_6211_() {
        items.clear();
        m_6596_();
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        items = NonNullList.withSize(27, ItemStack.f_41583_);
        ContainerHelper.loadAllItems(tag, items);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        ContainerHelper.saveAllItems(tag, items);
    }
}
