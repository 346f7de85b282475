// Stand-in (stubs/) for Tom's Simple Storage's StoredItemStack: an item kind with a (long) quantity, as the terminal moves it.
package com.tom.storagemod.util;

import net.minecraft.world.item.ItemStack;

public class StoredItemStack {
    private final ItemStack stack;
    private final long count;

    public StoredItemStack(ItemStack stack, long count) {
        this.stack = stack.copyWithCount(1);
        this.count = count;
    }

    /** The item kind (a one-item stack). */
    public ItemStack getStack() {
        return stack;
    }

    public long getQuantity() {
        return count;
    }
}
