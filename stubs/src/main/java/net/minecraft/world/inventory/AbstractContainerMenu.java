// Stand-in (stubs/) for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu: slots, the carried stack, click handling and syncing.
package net.minecraft.world.inventory;

import java.util.Optional;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    /** slots */
    public final NonNullList<Slot> f_38839_ = NonNullList.create();
    private final NonNullList<ItemStack> lastSlots = NonNullList.create();
    private final NonNullList<ItemStack> remoteSlots = NonNullList.create();
    private final MenuType<?> menuType;
    public final int containerId;
    private ItemStack carried = ItemStack.f_41583_;
    private ItemStack remoteCarried = ItemStack.f_41583_;
    private int stateId;
    private ContainerSynchronizer synchronizer;
    private boolean suppressRemoteUpdates;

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
        slot.index = f_38839_.size();
        f_38839_.add(slot);
        lastSlots.add(ItemStack.f_41583_);
        remoteSlots.add(ItemStack.f_41583_);
        return slot;
    }

    public Slot getSlot(int index) {
        return f_38839_.get(index);
    }

    public boolean isValidSlotIndex(int index) {
        return index == -1 || index == SLOT_CLICKED_OUTSIDE || (index >= 0 && index < f_38839_.size());
    }

    public int getStateId() {
        return stateId;
    }

    public int incrementStateId() {
        stateId = (stateId + 1) & 32767;
        return stateId;
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        sendAllDataToRemote();
    }

    public void sendAllDataToRemote() {
        for (int i = 0; i < f_38839_.size(); i++) remoteSlots.set(i, f_38839_.get(i).m_7993_().m_41777_());
        remoteCarried = carried.m_41777_();
        if (synchronizer != null) synchronizer.sendInitialData(this, remoteSlots, remoteCarried);
    }

    /** Sends the slots that changed since the last call. */
    public void broadcastChanges() {
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack now = f_38839_.get(i).m_7993_();
            if (!ItemStack.m_41728_(lastSlots.get(i), now)) lastSlots.set(i, now.m_41777_());
            if (!suppressRemoteUpdates && !ItemStack.m_41728_(remoteSlots.get(i), now)) {
                remoteSlots.set(i, now.m_41777_());
                if (synchronizer != null) synchronizer.sendSlotChange(this, i, now);
            }
        }
        if (!suppressRemoteUpdates && !ItemStack.m_41728_(remoteCarried, carried)) {
            remoteCarried = carried.m_41777_();
            if (synchronizer != null) synchronizer.sendCarriedChange(this, carried);
        }
    }

    public void broadcastFullState() {
        for (int i = 0; i < f_38839_.size(); i++) lastSlots.set(i, f_38839_.get(i).m_7993_().m_41777_());
        sendAllDataToRemote();
    }

    public void suppressRemoteUpdates() {
        suppressRemoteUpdates = true;
    }

    public void resumeRemoteUpdates() {
        suppressRemoteUpdates = false;
    }

    /** The menu closes: whatever the cursor holds goes back to the player. */
    public void removed(Player player) {
        if (player instanceof ServerPlayer sp && !carried.m_41619_()) {
            if (sp.m_6084_() && !sp.hasDisconnected()) sp.m_150109_().placeItemBackInInventory(carried);
            else sp.drop(carried, false);
            carried = ItemStack.f_41583_;
        }
    }

    public void clicked(int slotId, int button, ClickType type, Player player) {
        switch (type) {
            case PICKUP -> pickup(slotId, button, player);
            case QUICK_MOVE -> quickMove(slotId, player);
            case SWAP -> swap(slotId, button, player);
            case THROW -> throwItem(slotId, button, player);
            case PICKUP_ALL -> pickupAll(slotId, button, player);
            case CLONE -> clone(slotId, player);
            default -> {
            }
        }
    }

    private void pickup(int slotId, int button, Player player) {
        if (slotId == SLOT_CLICKED_OUTSIDE) {
            if (!carried.m_41619_()) {
                if (button == 0) {
                    player.drop(carried, true);
                    carried = ItemStack.f_41583_;
                } else {
                    player.drop(carried.split(1), true);
                }
            }
            return;
        }
        if (slotId < 0) return;
        Slot slot = f_38839_.get(slotId);
        ItemStack in = slot.m_7993_();
        if (in.m_41619_()) {
            if (!carried.m_41619_()) {
                int n = button == 0 ? carried.m_41613_() : 1;
                carried = slot.safeInsert(carried, n);
            }
        } else if (slot.m_8010_(player)) {
            if (carried.m_41619_()) {
                int n = button == 0 ? in.m_41613_() : (in.m_41613_() + 1) / 2;
                Optional<ItemStack> taken = slot.tryRemove(n, Integer.MAX_VALUE, player);
                taken.ifPresent(s -> {
                    carried = s;
                    slot.onTake(player, s);
                });
            } else if (slot.m_5857_(carried)) {
                if (ItemStack.isSameItemSameTags(in, carried)) {
                    int n = button == 0 ? carried.m_41613_() : 1;
                    carried = slot.safeInsert(carried, n);
                } else if (carried.m_41613_() <= slot.getMaxStackSize(carried)) {
                    ItemStack was = in;
                    slot.m_5852_(carried);
                    carried = was;
                }
            } else if (ItemStack.isSameItemSameTags(in, carried)) {
                Optional<ItemStack> taken = slot.tryRemove(in.m_41613_(), carried.getMaxStackSize() - carried.m_41613_(), player);
                taken.ifPresent(s -> {
                    carried.grow(s.m_41613_());
                    slot.onTake(player, s);
                });
            }
        }
        slot.m_6654_();
    }

    private void quickMove(int slotId, Player player) {
        if (slotId < 0) return;
        Slot slot = f_38839_.get(slotId);
        if (!slot.m_8010_(player)) return;
        ItemStack moved = m_7648_(player, slotId);
        while (!moved.m_41619_() && ItemStack.isSameItem(slot.m_7993_(), moved)) {
            moved = m_7648_(player, slotId);
        }
    }

    /** Number key (button 0-8) or offhand key (40): swaps the slot with that inventory slot. */
    private void swap(int slotId, int button, Player player) {
        if (slotId < 0 || (button < 0 || button > 8) && button != 40) return;
        Inventory inv = player.m_150109_();
        Slot slot = f_38839_.get(slotId);
        ItemStack hot = inv.m_8020_(button);
        ItemStack in = slot.m_7993_();
        if (hot.m_41619_() && in.m_41619_()) return;
        if (hot.m_41619_()) {
            if (slot.m_8010_(player)) {
                inv.m_6836_(button, in);
                slot.m_5852_(ItemStack.f_41583_);
                slot.onTake(player, in);
            }
        } else if (in.m_41619_()) {
            if (slot.m_5857_(hot)) {
                int max = slot.getMaxStackSize(hot);
                if (hot.m_41613_() > max) {
                    slot.m_5852_(hot.split(max));
                } else {
                    inv.m_6836_(button, ItemStack.f_41583_);
                    slot.m_5852_(hot);
                }
            }
        } else if (slot.m_8010_(player) && slot.m_5857_(hot)) {
            int max = slot.getMaxStackSize(hot);
            if (hot.m_41613_() > max) {
                slot.m_5852_(hot.split(max));
                slot.onTake(player, in);
                if (!inv.add(in)) player.drop(in, true);
            } else {
                inv.m_6836_(button, in);
                slot.m_5852_(hot);
                slot.onTake(player, in);
            }
        }
    }

    private void throwItem(int slotId, int button, Player player) {
        if (slotId < 0 || !carried.m_41619_()) return;
        Slot slot = f_38839_.get(slotId);
        if (!slot.m_6657_()) return;
        int n = button == 0 ? 1 : slot.m_7993_().m_41613_();
        ItemStack s = slot.safeTake(n, Integer.MAX_VALUE, player);
        if (!s.m_41619_()) player.drop(s, true);
    }

    private void pickupAll(int slotId, int button, Player player) {
        if (slotId < 0 || carried.m_41619_()) return;
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < f_38839_.size() && carried.m_41613_() < carried.getMaxStackSize(); i++) {
                Slot s = f_38839_.get(i);
                ItemStack in = s.m_7993_();
                if (s.m_6657_() && ItemStack.isSameItemSameTags(in, carried) && s.m_8010_(player)
                        && (pass != 0 || in.m_41613_() != in.getMaxStackSize())) {
                    ItemStack taken = s.safeTake(in.m_41613_(), carried.getMaxStackSize() - carried.m_41613_(), player);
                    carried.grow(taken.m_41613_());
                }
            }
        }
    }

    private void clone(int slotId, Player player) {
        if (slotId < 0 || !player.getAbilities().f_35937_ || !carried.m_41619_()) return;
        Slot slot = f_38839_.get(slotId);
        if (slot.m_6657_()) carried = slot.m_7993_().copyWithCount(slot.m_7993_().getMaxStackSize());
    }

    /** moveItemStackTo: merges into matching stacks, then fills empty slots; true when anything moved. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        int i = reverse ? end - 1 : start;
        if (stack.isStackable()) {
            while (!stack.m_41619_() && (reverse ? i >= start : i < end)) {
                Slot slot = f_38839_.get(i);
                ItemStack in = slot.m_7993_();
                if (!in.m_41619_() && ItemStack.isSameItemSameTags(stack, in) && slot.m_5857_(stack)) {
                    int total = in.m_41613_() + stack.m_41613_();
                    int max = slot.getMaxStackSize(in);
                    if (total <= max) {
                        stack.setCount(0);
                        in.setCount(total);
                        slot.m_5852_(in);
                        moved = true;
                    } else if (in.m_41613_() < max) {
                        stack.shrink(max - in.m_41613_());
                        in.setCount(max);
                        slot.m_5852_(in);
                        moved = true;
                    }
                }
                i += reverse ? -1 : 1;
            }
        }
        if (!stack.m_41619_()) {
            i = reverse ? end - 1 : start;
            while (reverse ? i >= start : i < end) {
                Slot slot = f_38839_.get(i);
                if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                    int max = slot.getMaxStackSize(stack);
                    slot.m_5852_(stack.split(Math.min(stack.m_41613_(), max)));
                    moved = true;
                    break;
                }
                i += reverse ? -1 : 1;
            }
        }
        return moved;
    }
}
