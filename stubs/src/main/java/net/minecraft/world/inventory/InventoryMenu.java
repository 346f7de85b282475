// Stand-in (stubs/) for Minecraft's net.minecraft.world.inventory.InventoryMenu: the player's own menu (main inventory, hotbar, offhand; no crafting or armour slots).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu(Inventory inv) {
        super(null, 0);
        addPlayerSlots(this, inv);
        m_38897_(new Slot(inv, 40, 77, 62));
    }

    /** The 27 main slots, then the 9 hotbar slots, as every menu shows them. */
    static void addPlayerSlots(AbstractContainerMenu menu, Inventory inv) {
        for (int i = 0; i < 36; i++) menu.m_38897_(new Slot(inv, (i + 9) % 36, 8 + i % 9 * 18, 84 + i / 9 * 18));
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    /** Main inventory to hotbar and back; the offhand to both. */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        ItemStack in = slot.m_7993_(), copy = in.m_41777_();
        if (in.m_41619_() || !m_38903_(in, index < 27 ? 27 : 0, index >= 27 && index < 36 ? 27 : 36, false)) return ItemStack.f_41583_;
        slot.m_5852_(in.m_41619_() ? ItemStack.f_41583_ : in);
        return copy;
    }
}
