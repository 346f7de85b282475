// Stand-in (stubs/) for Minecraft's net.minecraft.world.WorldlyContainer: a container whose slots depend on the side.
package net.minecraft.world;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;

public interface WorldlyContainer extends Container {
    /** getSlotsForFace */
    int[] m_7071_(Direction side);

    /** canPlaceItemThroughFace */
    boolean m_7155_(int slot, ItemStack stack, Direction side);

    /** canTakeItemThroughFace */
    boolean m_7157_(int slot, ItemStack stack, Direction side);

    default int[] getSlotsForFace(Direction side) {
        return m_7071_(side);
    }

    default boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
        return m_7155_(slot, stack, side);
    }

    default boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
        return m_7157_(slot, stack, side);
    }
}
