package com.milatix.menu;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

/**
 * A chest-style menu showing another player's full inventory:
 * the 41 core slots (36 main + 4 armor + offhand), then optional ender-chest and Curios rows.
 * The target container is either the live inventory or an {@code OfflineInventory}. Target slots
 * accept clicks only when the menu isn't read-only and, for offline targets, the offline inventory
 * allows editing.
 */
public class InvSeeMenu extends AbstractContainerMenu {

    /** Number of core inventory slots (36 main + 4 armor + 1 offhand) matching {@code Inventory#getContainerSize}. */
    public static final int TARGET_INVENTORY_SLOTS = 41;

    /**
     * Width and height in pixels of one slot cell; every row and column offset below is a multiple
     * of it.
     */
    private static final int SLOT = 18;

    private final Container targetContainer;
    /**
     * Also the server/client switch in the stay-open check: null means no target to check against.
     */
    private final java.util.UUID targetUuid; // null on the client side
    private final int viewerInventoryStart;
    private final com.milatix.server.OfflineInventory offline; // non-null = editing an offline player
    private final int enderSlots;
    /** View-only menus ignore clicks regardless of the server-side permission grant. */
    private final boolean readOnly;

    /** Server-side constructor for an online player. */
    public InvSeeMenu(int containerId, Inventory viewerInv, ServerPlayer target, boolean readOnly) {
        super(ModMenus.INVSEE_MENU.get(), containerId);
        this.readOnly = readOnly;
        this.targetContainer = target.m_150109_();
        this.targetUuid = target.m_20148_();
        this.offline = null;
        this.enderSlots = 0;
        IItemHandlerModifiable curios = com.milatix.server.CuriosCompat.getEquippedHandler(target);
        // Viewer slots follow the core 41 and any Curios slots; with 4 Curios slots the viewer
        // inventory starts at 45.
        this.viewerInventoryStart = TARGET_INVENTORY_SLOTS + (curios != null ? curios.getSlots() : 0);
        layout(viewerInv, curios);
    }

    /** Server-side constructor for an offline (cached) player. */
    public InvSeeMenu(int containerId, Inventory viewerInv, com.milatix.server.OfflineInventory target, boolean readOnly) {
        super(ModMenus.INVSEE_MENU.get(), containerId);
        this.readOnly = readOnly;
        this.targetContainer = target;
        this.targetUuid = target.uuid();
        this.offline = target;
        this.enderSlots = com.milatix.server.OfflineInventory.ENDER_SLOTS;
        // Offline menus show the 27 ender-chest slots instead of Curios, so the viewer inventory
        // starts at 41 + 27 = 68.
        this.viewerInventoryStart = TARGET_INVENTORY_SLOTS + enderSlots;
        layout(viewerInv, null);
    }

    /** Client-side constructor: slot contents are synced by the menu, so placeholder containers are used. */
    public InvSeeMenu(int containerId, Inventory viewerInv, FriendlyByteBuf buf) {
        super(ModMenus.INVSEE_MENU.get(), containerId);
        // Read order must match the order the server wrote: Curios count, read-only flag, then
        // ender slot count.
        int curiosSlotCount = buf.m_130242_();
        this.readOnly = buf.readBoolean();
        this.enderSlots = buf.m_130242_();
        // Client doesn't see target inventory; use a dummy container with the right size for slot indexing.
        this.targetContainer = new SimpleContainer(TARGET_INVENTORY_SLOTS + enderSlots);
        this.targetUuid = null;
        this.offline = null;
        // Must equal the server's value, or quick-move would split target and viewer slots at
        // different indices on each side.
        this.viewerInventoryStart = TARGET_INVENTORY_SLOTS + enderSlots + curiosSlotCount;
        // A placeholder handler of the same size keeps menu slot numbering identical to the
        // server's.
        layout(viewerInv, curiosSlotCount > 0 ? new ItemStackHandler(curiosSlotCount) : null);
    }

    /** Target slots are editable unless the menu is read-only or the offline inventory refuses edits. */
    private boolean editable() {
        // Checked on every click, so an offline inventory that stops allowing edits blocks further
        // clicks at once.
        return !readOnly && (offline == null || offline.canEdit());
    }

    private void layout(Inventory viewerInv, IItemHandler curios) {
        int x0 = 8;
        int y0 = 18;

        // Armor (target indices 36..39).
        for (int i = 0; i < 4; i++) {
            // Slots are added in display order, not container order, so menu slot index differs
            // from target container index.
            m_38897_(targetSlot(36 + i, x0 + i * SLOT, y0));
        }
        // Offhand.
        m_38897_(targetSlot(40, x0 + 4 * SLOT + 8, y0));

        // Main inventory and hotbar (target indices 0..35), four rows.
        int invTop = y0 + SLOT + 8;
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 9; col++) {
                // Menu slots 5..40 map to target indices 0..35 in row order, hotbar row included.
                m_38897_(targetSlot(row * 9 + col, x0 + col * SLOT, invTop + row * SLOT));
            }
        }
        int cursor = invTop + 4 * SLOT + 22;

        // Ender chest rows (offline players only), target indices from TARGET_INVENTORY_SLOTS on.
        if (enderSlots > 0) {
            // Menu index equals container index here (41 onward) only because the 41 core slots
            // come first.
            for (int i = 0; i < enderSlots; i++) {
                int c = i % 9;
                int r = i / 9;
                m_38897_(targetSlot(TARGET_INVENTORY_SLOTS + i, x0 + c * SLOT, cursor + r * SLOT));
            }
            // Rounds the row count up: 27 slots gives (27 + 8) / 9 = 3 rows, then a 22-pixel gap.
            cursor += ((enderSlots + 8) / 9) * SLOT + 22;
        }

        // Curios rows, bound to the curios handler on the server,
        // or to a dummy handler on the client to keep slot ordering in sync.
        if (curios != null && curios.getSlots() > 0) {
            for (int i = 0; i < curios.getSlots(); i++) {
                int c = i % 9;
                int r = i / 9;
                m_38897_(new SlotItemHandler(curios, i, x0 + c * SLOT, cursor + r * SLOT) {
                    // Curios slots honour only the read-only flag, since offline menus never get a
                    // Curios handler.
                    @Override public boolean m_5857_(ItemStack stack) { return !readOnly && super.m_5857_(stack); }
                    @Override public boolean m_8010_(Player player) { return !readOnly && super.m_8010_(player); }
                });
            }
            cursor += ((curios.getSlots() + 8) / 9) * SLOT + 22;
        }

        // Viewer's own inventory (27) and hotbar (9).
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Viewer container indices 9..35 are the main rows; 0..8 are the hotbar, added
                // last below.
                m_38897_(new Slot(viewerInv, col + row * 9 + 9, x0 + col * SLOT, cursor + row * SLOT));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(viewerInv, col, x0 + col * SLOT, cursor + 3 * SLOT + 4));
        }
    }

    private Slot targetSlot(int index, int x, int y) {
        return new Slot(targetContainer, index, x, y) {
            @Override public boolean m_5857_(ItemStack stack) { return editable() && super.m_5857_(stack); }
            @Override public boolean m_8010_(Player player) { return editable() && super.m_8010_(player); }
        };
    }

    /** Start index of the viewer's own inventory slots within the menu's slots. */
    public int getViewerInventoryStart() {
        return viewerInventoryStart;
    }

    /** Start slot index of the ender chest rows, or -1 if absent. */
    public int getEnderStart() {
        return enderSlots > 0 ? TARGET_INVENTORY_SLOTS : -1;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Client side never closes the menu itself.
        if (targetUuid == null) {
            return true; // client side
        }
        // Offline menus stay open while the target is offline and the offline data isn't broken;
        // live menus stay open while the target is online.
        if (!player.m_9236_().f_46443_ && player.m_20194_() != null) {
            ServerPlayer target = player.m_20194_().m_6846_().m_11259_(targetUuid);
            // An offline menu closes when the target logs in, so it never edits cached data
            // alongside a live inventory.
            return offline != null ? target == null && !offline.isBroken() : target != null;
        }
        return true;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Target slots go to the viewer's inventory, filled from its end; viewer slots go to the
        // target's main and ender slots, never armor, offhand or Curios.
        Slot slot = this.f_38839_.get(index);
        // Empty or missing slot yields an empty stack, which stops the shift-click loop.
        if (slot == null || !slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack inSlot = slot.m_7993_();
        // The pre-move copy is returned so the caller can tell that something moved.
        ItemStack before = inSlot.m_41777_();
        boolean moved;
        if (index < viewerInventoryStart) {
            // From the target inventory into the viewer's inventory.
            moved = this.m_38903_(inSlot, viewerInventoryStart, this.f_38839_.size(), true);
        } else {
            // The merge step does not ask the slot, so a view-only menu moves nothing in.
            if (!editable()) return ItemStack.f_41583_;
            // From the viewer's inventory into the target's main slots (menu 5 on, after armor and
            // offhand), ender slots included.
            moved = this.m_38903_(inSlot, 5, TARGET_INVENTORY_SLOTS + enderSlots, false);
        }
        if (!moved) {
            return ItemStack.f_41583_;
        }
        if (inSlot.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return before;
    }
}
