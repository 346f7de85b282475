// Stand-in (stubs/) for Tom's Simple Storage's StoredItemStack: an item kind with a (long) quantity, as the terminal lists and moves it.
package com.tom.storagemod.util;

import java.util.Objects;

import net.minecraft.world.item.ItemStack;

public class StoredItemStack {
    private final ItemStack stack;
    private long count;

    public StoredItemStack(ItemStack stack, long count) {
        this.stack = stack.copyWithCount(1);
        this.count = count;
    }

    public StoredItemStack(ItemStack stack) {
        this(stack, stack.m_41613_());
    }

    /** The item kind (a one-item stack). */
    public ItemStack getStack() {
        return stack;
    }

    public long getQuantity() {
        return count;
    }

    /** The kind with its quantity, capped at one stack. */
    public ItemStack getActualStack() {
        return stack.copyWithCount((int) Math.min(count, stack.getMaxStackSize()));
    }

    public void grow(long n) {
        count += n;
    }

    /** Same item and tag; the quantity does not count. */
    @Override
    public boolean equals(Object o) {
        return o instanceof StoredItemStack s && ItemStack.isSameItemSameTags(stack, s.stack);
    }

    @Override
    public int hashCode() {
        return Objects.hash(stack.m_41720_(), stack.m_41783_());
    }

    @Override
    public String toString() {
        return count + "x " + stack.m_41720_();
    }
}
