// Stand-in (stubs/) for Minecraft's net.minecraft.world.inventory.InventoryMenu: the player's own inventory window (menu id 0).
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    public static final int RESULT_SLOT = 0;
    public static final int INV_SLOT_START = 9;
    public static final int USE_ROW_SLOT_START = 36;
    public static final int USE_ROW_SLOT_END = 45;
    public static final int SHIELD_SLOT = 45;

    private final Player owner;
    private final SimpleContainer craftSlots = new SimpleContainer(4);
    private final SimpleContainer resultSlots = new SimpleContainer(1);

    public InventoryMenu(Inventory inv, boolean active, Player owner) {
        super(null, 0);
        this.owner = owner;
        m_38897_(new Slot(resultSlots, 0, 154, 28) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }
        });
        for (int r = 0; r < 2; r++) {
            for (int c = 0; c < 2; c++) m_38897_(new Slot(craftSlots, c + r * 2, 98 + c * 18, 18 + r * 18));
        }
        for (int k = 0; k < 4; k++) {
            // Armour slots (helmet first, inventory indices 39..36); the stand-in has no armour items.
            m_38897_(new Slot(inv, 39 - k, 8, 8 + k * 18) {
                @Override
                public int getMaxStackSize() {
                    return 1;
                }

                @Override
                public boolean m_5857_(ItemStack stack) {
                    return false;
                }
            });
        }
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) m_38897_(new Slot(inv, c + (r + 1) * 9, 8 + c * 18, 84 + r * 18));
        }
        for (int c = 0; c < 9; c++) m_38897_(new Slot(inv, c, 8 + c * 18, 142));
        m_38897_(new Slot(inv, 40, 77, 62));
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack in = slot.m_7993_();
        ItemStack copy = in.m_41777_();
        boolean moved;
        if (index >= INV_SLOT_START && index < USE_ROW_SLOT_START) {
            moved = m_38903_(in, USE_ROW_SLOT_START, USE_ROW_SLOT_END, false);
        } else if (index >= USE_ROW_SLOT_START && index < USE_ROW_SLOT_END) {
            moved = m_38903_(in, INV_SLOT_START, USE_ROW_SLOT_START, false);
        } else {
            moved = m_38903_(in, INV_SLOT_START, USE_ROW_SLOT_END, false);
        }
        if (!moved) return ItemStack.f_41583_;
        if (in.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return copy;
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        for (int i = 0; i < craftSlots.m_6643_(); i++) {
            ItemStack s = craftSlots.m_8016_(i);
            if (!s.m_41619_()) player.m_150109_().placeItemBackInInventory(s);
        }
    }

    public Player getOwner() {
        return owner;
    }
}
