// Stand-in (stubs/) for Storage Drawers' IDrawer: one drawer, holding a single kind of item up to its capacity.
package com.jaquadro.minecraft.storagedrawers.api.storage;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemHandlerHelper;

public interface IDrawer {
    /** The kind of item held (a one-item stack), empty when the drawer is empty. */
    ItemStack getStoredItemPrototype();

    int getStoredItemCount();

    /** Holds this many of the stack's kind; at zero the drawer forgets its item. */
    void setStoredItem(ItemStack kind, int count);

    /** How many of this item the drawer holds at most. */
    int getMaxCapacity(ItemStack stack);

    /** Empty, or already holding the same item with the same tag. */
    default boolean canItemBeStored(ItemStack stack) {
        ItemStack kind = getStoredItemPrototype();
        return !stack.m_41619_() && (kind.m_41619_() || ItemHandlerHelper.canItemStacksStack(kind, stack));
    }
}
