// Stand-in (stubs/) for Minecraft's net.minecraft.world.inventory.ChestMenu: a chest's rows, then the player's inventory and hotbar.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int rows;

    public ChestMenu(MenuType<?> type, int id, Inventory inv, Container container, int rows) {
        super(type, id);
        this.container = container;
        this.rows = rows;
        // No check that the container has rows * 9 slots, unlike Minecraft, which throws
        // IllegalArgumentException when it is smaller.
        container.m_5856_(inv.player);
        for (int i = 0; i < rows * 9; i++) m_38897_(new Slot(container, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        InventoryMenu.addPlayerSlots(this, inv);
    }

    public static ChestMenu threeRows(int id, Inventory inv) {
        return new ChestMenu(MenuType.GENERIC_9x3, id, inv, new SimpleContainer(27), 3);
    }

    public static ChestMenu sixRows(int id, Inventory inv) {
        return new ChestMenu(MenuType.GENERIC_9x6, id, inv, new SimpleContainer(54), 6);
    }

    @Override
    public boolean m_6875_(Player player) {
        return container.m_6542_(player);
    }

    /** Chest slots move to the player's slots (from the end), player slots into the chest. */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        ItemStack in = slot.m_7993_(), copy = in.m_41777_();
        boolean fromChest = index < rows * 9;
        if (in.m_41619_() || !m_38903_(in, fromChest ? rows * 9 : 0, fromChest ? f_38839_.size() : rows * 9, fromChest)) return ItemStack.f_41583_;
        slot.m_5852_(in.m_41619_() ? ItemStack.f_41583_ : in);
        return copy;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        container.m_5785_(player);
    }
}
