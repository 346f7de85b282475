package com.milatix.server;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;

/**
 * An offline player's saved inventory and ender chest as one 68-slot container, read from and
 * written back to their world/playerdata/&lt;uuid&gt;.dat:
 *
 * <ul>
 *   <li>0..35: main inventory and hotbar ("Inventory" entries with Slot 0..35);</li>
 *   <li>36..39: armour, feet to head ("Inventory" Slot 100..103);</li>
 *   <li>40: offhand ("Inventory" Slot -106);</li>
 *   <li>41..67: ender chest ("EnderItems" Slot 0..26).</li>
 * </ul>
 *
 * Every change is written back at once (the rest of the player data is kept as it was), and only
 * while the player stays offline: once they are online the game owns the file again. Data that
 * cannot be read or written marks the inventory broken: it is then read-only and its menus close.
 */
public final class OfflineInventory implements Container {
    private static final Logger LOGGER = Logger.getLogger("milatix");

    public static final int MAIN_SLOTS = 36;
    public static final int CORE_SLOTS = 41;
    public static final int ENDER_SLOTS = 27;
    public static final int SIZE = CORE_SLOTS + ENDER_SLOTS;
    /** NBT list type id of compound tags. */
    private static final int TAG_COMPOUND = 10;

    /**
     * Open inventories by player, so two staff viewing the same offline player share one copy
     * instead of overwriting each other's edits. An entry is reused only while the file is still
     * the one it last read or wrote.
     */
    private static final Map<UUID, OfflineInventory> OPEN = new HashMap<>();

    private final MinecraftServer server;
    private final UUID uuid;
    private final Path file;
    private final ItemStack[] slots = new ItemStack[SIZE];
    /** The whole saved player tag; only the two item lists are replaced on save. */
    private CompoundTag data;
    private FileTime stamp;
    private boolean broken;

    private OfflineInventory(MinecraftServer server, UUID uuid, Path file) {
        this.server = server;
        this.uuid = uuid;
        this.file = file;
        Arrays.fill(slots, ItemStack.f_41583_);
    }

    /**
     * The saved inventory of a player, or null when the world holds no saved data for that UUID
     * (the player never joined). Unreadable data gives a broken, read-only inventory.
     */
    public static synchronized OfflineInventory open(MinecraftServer server, UUID uuid) {
        Path file = server.m_129843_(LevelResource.f_78180_).resolve(uuid + ".dat");
        if (!Files.isRegularFile(file)) return null;
        OfflineInventory known = OPEN.get(uuid);
        if (known != null && !known.broken && known.stamp != null && known.stamp.equals(modified(file))) {
            return known;
        }
        OfflineInventory inv = new OfflineInventory(server, uuid, file);
        inv.read();
        OPEN.put(uuid, inv);
        return inv;
    }

    private static FileTime modified(Path file) {
        try {
            return Files.getLastModifiedTime(file);
        } catch (IOException e) {
            return null;
        }
    }

    private void read() {
        try {
            data = NbtIo.m_128939_(file.toFile());
            ListTag inventory = data.m_128437_("Inventory", TAG_COMPOUND);
            for (int i = 0; i < inventory.size(); i++) {
                CompoundTag entry = inventory.m_128728_(i);
                // Read unsigned like the game does: the offhand's -106 becomes 150.
                int index = containerIndex(entry.m_128445_("Slot") & 255);
                if (index >= 0) slots[index] = ItemStack.m_41712_(entry);
            }
            ListTag ender = data.m_128437_("EnderItems", TAG_COMPOUND);
            for (int i = 0; i < ender.size(); i++) {
                CompoundTag entry = ender.m_128728_(i);
                int slot = entry.m_128445_("Slot") & 255;
                if (slot < ENDER_SLOTS) slots[CORE_SLOTS + slot] = ItemStack.m_41712_(entry);
            }
            stamp = modified(file);
        } catch (IOException | RuntimeException e) {
            broken = true;
            LOGGER.log(Level.WARNING, "[milatix] Could not read the saved data of " + uuid + " (" + file
                    + "); its inventory is shown read-only", e);
        }
    }

    /** Container index of an unsigned "Inventory" Slot byte, or -1 for none. */
    private static int containerIndex(int slot) {
        if (slot < MAIN_SLOTS) return slot;
        if (slot >= 100 && slot <= 103) return MAIN_SLOTS + slot - 100;
        if (slot == 150) return 40;
        return -1;
    }

    /** "Inventory" Slot byte of a core container index (0..40). */
    private static byte slotByte(int index) {
        if (index < MAIN_SLOTS) return (byte) index;
        if (index < 40) return (byte) (100 + index - MAIN_SLOTS);
        return (byte) -106;
    }

    /** Writes the slots back into the player's file, atomically, keeping every other key. */
    private void save() {
        if (broken || data == null) return;
        ListTag inventory = new ListTag();
        for (int i = 0; i < CORE_SLOTS; i++) {
            if (slots[i].m_41619_()) continue;
            CompoundTag entry = new CompoundTag();
            entry.m_128344_("Slot", slotByte(i));
            inventory.add(slots[i].m_41739_(entry));
        }
        ListTag ender = new ListTag();
        for (int i = 0; i < ENDER_SLOTS; i++) {
            ItemStack stack = slots[CORE_SLOTS + i];
            if (stack.m_41619_()) continue;
            CompoundTag entry = new CompoundTag();
            entry.m_128344_("Slot", (byte) i);
            ender.add(stack.m_41739_(entry));
        }
        data.m_128365_("Inventory", inventory);
        data.m_128365_("EnderItems", ender);
        try {
            // Written beside the target and moved over it, so a crash never leaves half a file.
            Path tmp = Files.createTempFile(file.getParent(), uuid.toString(), ".dat.tmp");
            NbtIo.m_128944_(data, tmp.toFile());
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            stamp = modified(file);
        } catch (IOException | RuntimeException e) {
            broken = true;
            LOGGER.log(Level.WARNING, "[milatix] Could not save the inventory of " + uuid + " to " + file
                    + "; further edits are blocked", e);
        }
    }

    /** The player whose data this is. */
    public UUID uuid() {
        return uuid;
    }

    /** Edits are allowed while the data is sound and the player is offline. */
    public boolean canEdit() {
        return !broken && server.m_6846_().m_11259_(uuid) == null;
    }

    /** True when the saved data could not be read or written. */
    public boolean isBroken() {
        return broken;
    }

    @Override
    public int m_6643_() {
        return SIZE;
    }

    @Override
    public boolean m_7983_() {
        for (ItemStack s : slots) if (!s.m_41619_()) return false;
        return true;
    }

    @Override
    public ItemStack m_8020_(int index) {
        return index >= 0 && index < SIZE ? slots[index] : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int index, int count) {
        if (index < 0 || index >= SIZE || count <= 0 || slots[index].m_41619_()) return ItemStack.f_41583_;
        ItemStack taken = slots[index].m_41620_(count);
        if (slots[index].m_41619_()) slots[index] = ItemStack.f_41583_;
        m_6596_();
        return taken;
    }

    @Override
    public ItemStack m_8016_(int index) {
        if (index < 0 || index >= SIZE) return ItemStack.f_41583_;
        ItemStack taken = slots[index];
        slots[index] = ItemStack.f_41583_;
        return taken;
    }

    @Override
    public void m_6836_(int index, ItemStack stack) {
        if (index < 0 || index >= SIZE) return;
        slots[index] = stack == null ? ItemStack.f_41583_ : stack;
        m_6596_();
    }

    /** Saves the change, unless the player came online meanwhile (the game owns the file then). */
    @Override
    public void m_6596_() {
        if (canEdit()) save();
    }

    @Override
    public boolean m_6542_(Player player) {
        return !broken;
    }

    @Override
    public void m_6211_() {
        Arrays.fill(slots, ItemStack.f_41583_);
        m_6596_();
    }
}
