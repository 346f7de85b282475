// Stand-in (stubs/) for Minecraft's net.minecraft.world.inventory.PlayerEnderChestContainer: a player's 27 ender chest slots.
package net.minecraft.world.inventory;

import net.minecraft.nbt.ListTag;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;

public class PlayerEnderChestContainer extends SimpleContainer {
    public PlayerEnderChestContainer() {
        super(27);
    }

    /** fromTag: "Slot" 0-26 plus the item. */
    public void m_7797_(ListTag list) {
        items.clear();
        ContainerHelper.loadItems(list, items, 0);
    }

    /** createTag */
    public ListTag m_7927_() {
        return ContainerHelper.saveItems(new ListTag(), items, 0);
    }
}
