// Stand-in (stubs/) for Minecraft's net.minecraft.world.inventory.PlayerEnderChestContainer: a player's 27 ender-chest slots (saved with slot numbers).
package net.minecraft.world.inventory;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class PlayerEnderChestContainer extends SimpleContainer {
    public PlayerEnderChestContainer() {
        super(27);
    }

    /** fromTag: "Slot" 0-26 plus the item. */
    @Override
    public void m_7797_(ListTag list) {
        for (int i = 0; i < m_6643_(); i++) m_6836_(i, ItemStack.f_41583_);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.getCompound(i);
            int slot = t.getByte("Slot") & 255;
            if (slot < m_6643_()) m_6836_(slot, ItemStack.m_41712_(t));
        }
    }

    /** createTag: "Slot" 0-26 plus the item, for each filled slot. */
    @Override
    public ListTag m_7927_() {
        ListTag list = new ListTag();
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack s = m_8020_(i);
            if (!s.m_41619_()) {
                CompoundTag t = new CompoundTag();
                t.putByte("Slot", (byte) i);
                s.m_41739_(t);
                list.add(t);
            }
        }
        return list;
    }
}
