// Stand-in (stubs/) for Storage Drawers' IDrawer: one drawer, holding a single kind of item up to its capacity.
package com.jaquadro.minecraft.storagedrawers.api.storage;

import net.minecraft.world.item.ItemStack;

public interface IDrawer {
    /** The kind of item held (a one-item stack), empty when the drawer is empty. */
    ItemStack getStoredItemPrototype();

    int getStoredItemCount();

    /** Sets the count; at zero the drawer forgets its item. */
    void setStoredItemCount(int count);

    /** Makes an empty drawer hold this kind of item. */
    void setStoredItem(ItemStack prototype);

    /** How many of this item the drawer holds at most. */
    int getMaxCapacity(ItemStack stack);

    default boolean isEmpty() {
        return getStoredItemPrototype().m_41619_();
    }

    /** Empty, or already holding the same item with the same tag. */
    boolean canItemBeStored(ItemStack stack);
}
