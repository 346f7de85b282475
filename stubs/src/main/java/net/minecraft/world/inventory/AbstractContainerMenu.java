// Stand-in (stubs/) for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu: an open menu's slots and the cursor stack; clicks go through the Slot methods.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    /** slots */
    public final NonNullList<Slot> f_38839_ = NonNullList.create();
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    /** getType (null for the player's own inventory menu) */
    public MenuType<?> m_6772_() {
        return menuType;
    }

    /** stillValid */
    public abstract boolean m_6875_(Player player);

    /** quickMoveStack (shift-click): the moved stack's copy, or empty when nothing moved. */
    public abstract ItemStack m_7648_(Player player, int index);

    /** addSlot */
    protected Slot m_38897_(Slot slot) {
        f_38839_.add(slot);
        return slot;
    }

    /** The menu closes: whatever the cursor holds goes back to the player. */
    public void removed(Player player) {
        player.m_150109_().placeItemBackInInventory(carried);
        carried = ItemStack.f_41583_;
    }

    /** PICKUP: button 0 takes/puts/swaps the whole stack, 1 half or one; outside the menu drops. QUICK_MOVE: shift-click. */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        if (slotId == SLOT_CLICKED_OUTSIDE) {
            player.drop(button == 0 ? carried : carried.m_41620_(1));
            if (button == 0) carried = ItemStack.f_41583_;
            return;
        }
        Slot slot = f_38839_.get(slotId);
        if (type == ClickType.QUICK_MOVE) {
            if (!slot.m_8010_(player)) return;
            for (ItemStack moved = m_7648_(player, slotId); !moved.m_41619_() && moved.m_41720_() == slot.m_7993_().m_41720_(); ) {
                moved = m_7648_(player, slotId);
            }
            return;
        }
        ItemStack in = slot.m_7993_();
        if (in.m_41619_()) {
            carried = slot.safeInsert(carried, button == 0 ? carried.m_41613_() : 1);
        } else if (slot.m_8010_(player)) {
            if (carried.m_41619_()) {
                carried = slot.remove(button == 0 ? in.m_41613_() : (in.m_41613_() + 1) / 2);
                slot.onTake(player, carried);
            } else if (ItemStack.isSameItemSameTags(in, carried)) {
                carried = slot.safeInsert(carried, button == 0 ? carried.m_41613_() : 1);
            } else if (slot.m_5857_(carried) && carried.m_41613_() <= slot.getMaxStackSize(carried)) {
                slot.m_5852_(carried);
                carried = in;
            }
        }
        slot.m_6654_();
    }

    /** moveItemStackTo: merges into matching stacks (as the game does, without asking the slot), then fills an empty slot that accepts it; true when anything moved. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
                ItemStack in = slot.m_7993_();
                if (pass == 0 ? in.m_41619_() || !ItemStack.isSameItemSameTags(stack, in) : !in.m_41619_() || !slot.m_5857_(stack)) continue;
                int room = slot.getMaxStackSize(stack) - in.m_41613_();
                if (room <= 0) continue;
                slot.m_5852_(pass == 0 ? in.copyWithCount(in.m_41613_() + stack.m_41620_(room).m_41613_()) : stack.m_41620_(room));
                moved = true;
                if (pass == 1) break;
            }
        }
        return moved;
    }
}
