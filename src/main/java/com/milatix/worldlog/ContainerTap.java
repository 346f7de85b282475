/*
 * Logs item changes in the containers a player has open, and other container changes reported by
 * other code. opened() collects each distinct inventory behind the menu's non-player slots,
 * snapshots it, and stores the result under the player's UUID. changed() and closed() compare the
 * live slots with that snapshot, net the changes per item and tag, and write one row per nonzero
 * net attributed to the player; closed() also drops the watch. record() lets other code log
 * automatic changes under any cause, and OPENED_AT remembers where each player's container was
 * opened.
 */
package com.milatix.worldlog;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.SlotItemHandler;

/**
 * Container stream that snapshots opened containers and logs the difference
 * with the actual cause.
 */
public final class ContainerTap {

    /** Container rows written so far. */
    public static long logged;

    /**
     * A container an open menu can see: a BlockEntity inventory or a
     * capability-exposed item handler.
     */
    private static final class Source {
        /**
         * Compared by identity when duplicates are dropped, and read through as a Container or an
         * IItemHandler.
         */
        final Object key;         // Container or IItemHandler — slot identity
        final BlockPos pos;
        final String dim;
        /**
         * Whether the block state at pos is looked up when a row is written; entity inventories
         * set it false.
         */
        final boolean block;
        /**
         * Rebuilt in full by take() and updated slot by slot in diff, so each diff sees only
         * changes since the previous one.
         */
        ItemStack[] snapshot;

        Source(Object key, BlockPos pos, String dim, boolean block) {
            this.key = key;
            this.pos = pos;
            this.dim = dim;
            this.block = block;
        }

        int size() {
            return key instanceof Container c ? c.m_6643_()
                    : ((IItemHandler) key).getSlots();
        }

        ItemStack read(int i) {
            return key instanceof Container c ? c.m_8020_(i)
                    : ((IItemHandler) key).getStackInSlot(i);
        }

        void take() {
            int n = size();
            snapshot = new ItemStack[n];
            for (int i = 0; i < n; i++) snapshot[i] = read(i).m_41777_();
        }
    }

    private static final class Watch {
        final String menuType;
        final List<Source> sources = new ArrayList<>();

        Watch(String menuType) {
            this.menuType = menuType;
        }
    }

    /**
     * At most one watch per player, keyed by UUID.
     */
    private static final Map<UUID, Watch> WATCHES = new ConcurrentHashMap<>();

    /** Where each player's open container was opened. */
    private static final Map<UUID, net.minecraft.core.BlockPos> OPENED_AT =
            new java.util.concurrent.ConcurrentHashMap<>();

    /** Marks informational container events that are not world mutations. */
    public static final int INFORMATIONAL = -2;

    private ContainerTap() {}

    public static void opened(ServerPlayer player, AbstractContainerMenu menu) {
        // Any earlier watch is replaced without being diffed.
        WATCHES.remove(player.m_20148_());

        // Remember where it was opened.
        BlockPos clickedAt = CauseTracker.interaction();
        // Recorded before the logging and thread checks, so openedAt works even when container
        // logging is off.
        if (clickedAt != null) OPENED_AT.put(player.m_20148_(), clickedAt.m_7949_());
        else OPENED_AT.remove(player.m_20148_());

        if (!WorldLog.logContainers() || !CauseTracker.onServerThread()) return;
        try {
            Watch watch = build(player, menu);
            // Menus with nothing to watch get no watch, so later changed and closed calls return
            // early.
            if (!watch.sources.isEmpty()) WATCHES.put(player.m_20148_(), watch);
        } catch (RuntimeException e) {
            WorldLog.failed("opening a container", e);
        }
    }

    public static void changed(ServerPlayer player) {
        Watch watch = WATCHES.get(player.m_20148_());
        if (watch == null) return;
        try {
            diff(player, watch);
        } catch (RuntimeException e) {
            WorldLog.failed("logging a container change", e);
        }
    }

    public static void closed(ServerPlayer player) {
        OPENED_AT.remove(player.m_20148_());
        // The last diff runs after the watch has been removed, so later changed calls no longer
        // see it.
        Watch watch = WATCHES.remove(player.m_20148_());
        if (watch == null) return;
        try {
            diff(player, watch);
        } catch (RuntimeException e) {
            WorldLog.failed("logging a container change", e);
        }
    }

    /** Where this player has a container open, or null. */
    public static BlockPos openedAt(java.util.UUID player) {
        return OPENED_AT.get(player);
    }

    private static Watch build(ServerPlayer player, AbstractContainerMenu menu) {
        String type = "";
        try {
            // The menu type id, or an empty string when the menu has no type or the lookup throws.
            ResourceLocation key = menu.m_6772_() == null ? null
                    : BuiltInRegistries.f_256818_.m_7981_(menu.m_6772_());
            if (key != null) type = key.toString();
        } catch (RuntimeException ignored) {}

        Watch watch = new Watch(type);
        BlockPos clicked = CauseTracker.interaction();
        String dim = player.m_9236_().m_46472_().m_135782_().toString();

        // Drop duplicate inventories.
        Map<Object, Source> found = new IdentityHashMap<>();
        for (Slot slot : menu.f_38839_) {
            // Slots backed by the player's own inventory are never watched.
            if (slot.f_40218_ == player.m_150109_()) continue;
            if (slot instanceof SlotItemHandler sih) {
                IItemHandler handler = sih.getItemHandler();
                // Item handler slots have no position of their own, so they are watched only when
                // a clicked position exists, and they are logged there.
                if (clicked != null && !found.containsKey(handler)) {
                    found.put(handler, new Source(handler, clicked, dim, true));
                }
                continue;
            }
            Container container = slot.f_40218_;
            if (container == null || found.containsKey(container)) continue;

            // Block entities use their own position, compound containers the clicked position or
            // else the player's position, and non-player entities their own position with block
            // false; any other container is skipped.
            if (container instanceof BlockEntity blockEntity) {
                found.put(container, new Source(container,
                        blockEntity.m_58899_(), dim, true));
            } else if (container instanceof CompoundContainer) {
                found.put(container, new Source(container,
                        clicked != null ? clicked : player.m_20183_(), dim, true));
            } else if (container instanceof Entity entity && !(entity instanceof Player)) {
                found.put(container, new Source(container, entity.m_20183_(), dim, false));
            }
        }
        for (Source s : found.values()) { s.take(); watch.sources.add(s); }
        return watch;
    }

    /**
     * Stacks of the same registry id and tag text pool into one change.
     */
    private record Key(String item, String tag) {}

    private static final class Change {
        final ItemStack sample;
        int delta;
        Change(ItemStack sample) { this.sample = sample; }
    }

    private static void diff(ServerPlayer player, Watch watch) {
        LogStore store = WorldLog.store();
        StateCodec codec = WorldLog.codec();
        if (store == null || codec == null || !WorldLog.active()) return;

        for (Source source : watch.sources) {
            // Only slots present both now and in the snapshot are compared.
            int n = Math.min(source.size(), source.snapshot.length);
            Map<Key, Change> changes = null;

            for (int i = 0; i < n; i++) {
                ItemStack now = source.read(i);
                ItemStack before = source.snapshot[i];
                if (ItemStack.m_41728_(before, now)) continue;
                if (changes == null) changes = new LinkedHashMap<>();
                // A changed slot counts as removing the old stack and adding the new one: 10 stone
                // becoming 6 stone gives -10 then +6, so a net of -4. Moving a stack between slots
                // of one source nets zero and writes nothing.
                if (!before.m_41619_()) add(changes, before, -before.m_41613_());
                if (!now.m_41619_()) add(changes, now, now.m_41613_());
                // The snapshot is updated slot by slot so the next diff starts from these
                // contents.
                source.snapshot[i] = now.m_41777_();
            }
            // A resized inventory invalidates the snapshot outright.
            if (source.snapshot.length != source.size()) source.take();
            if (changes == null) continue;

            for (Change c : changes.values()) {
                if (c.delta == 0) continue;
                write(store, codec, player, watch, source, c);
            }
        }
    }

    private static void add(Map<Key, Change> changes, ItemStack stack, int delta) {
        CompoundTag tag = stack.m_41783_();
        Key key = new Key(
                String.valueOf(BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_())),
                tag == null ? "" : tag.toString());
        // The first stack seen for a key becomes the sample, and each later delta is added to it.
        changes.computeIfAbsent(key, k -> new Change(stack)).delta += delta;
    }

    /** Direct container edit: the player performed this. */
    private static void write(LogStore store, StateCodec codec, ServerPlayer player,
                              Watch watch, Source source, Change c) {
        append(store, codec, Actors.playerCause(player, watch.menuType),
                source.dim, source.pos, source.block ? player.m_9236_() : null,
                c.sample, c.delta, false);
    }

    /** Attribute an automatic container change to its real actor. */
    public static void record(Cause who, net.minecraft.world.level.Level level, BlockPos pos,
                              ItemStack sample, int delta) {
        record(who, level, pos, sample, delta, false);
    }

    /** Like the above; informational rows are marked and skipped by ContainerPlan. */
    public static void record(Cause who, net.minecraft.world.level.Level level, BlockPos pos,
                              ItemStack sample, int delta, boolean informational) {
        LogStore store = WorldLog.store();
        StateCodec codec = WorldLog.codec();
        if (store == null || codec == null || !WorldLog.active()) return;
        // Zero deltas and missing samples write nothing, which also applies to direct player edits
        // that net to zero.
        if (!WorldLog.logContainers() || delta == 0 || sample == null || sample.m_41619_()) return;
        if (!CauseTracker.onServerThread()) return;

        append(store, codec, who, level.m_46472_().m_135782_().toString(),
                pos, level, sample, delta, informational);
    }

    /** Append one items row. Callers decide whether the logical actor is a player. */
    private static void append(LogStore store, StateCodec codec, Cause who, String dim,
                               BlockPos pos, net.minecraft.world.level.Level level,
                               ItemStack sample, int delta, boolean informational) {
        LogRecord r = new LogRecord();
        r.kind = LogRecord.KIND_CONTAINER;
        // Time is stored in whole seconds.
        r.time = System.currentTimeMillis() / 1000L;
        r.dim = dim;
        r.x = pos.m_123341_(); r.y = pos.m_123342_(); r.z = pos.m_123343_();
        r.actor = store.actors.intern(who.actor());
        // An empty via is stored as 0 and not interned.
        r.via = who.via().isEmpty() ? 0 : store.vias.intern(who.via());
        r.item = codec.itemId(sample.m_41720_());
        r.delta = delta;
        r.slot = informational ? INFORMATIONAL : -1;
        CompoundTag tag = sample.m_41783_();
        r.stackTag = tag == null ? null : tag.m_6426_();

        // The block id is filled only for a ServerLevel that accepts the position through
        // m_46805_.
        if (level instanceof ServerLevel sl && sl.m_46805_(pos)) {
            r.block = codec.id(sl.m_8055_(pos));
        }
        // logged counts only rows that the store accepted.
        if (store.append(LogStore.Kind.CONTAINER, r.dim, r)) logged++;
    }
}
