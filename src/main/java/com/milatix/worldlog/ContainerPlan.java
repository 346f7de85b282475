/*
 * Builds a plan of the net item changes in container rows matching a query. build syncs the store,
 * resolves the query filter, scans the container rows and sums their deltas by position, item and
 * stack tag. It keeps entries whose sum is not zero, grouped by chunk, and orders the chunks by
 * squared distance from a given chunk while tracking the bounding box of the entries. A refused
 * plan carries only a message and no chunks.
 */
package com.milatix.worldlog;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

/**
 * Computes the net item changes in CONTAINER-table entries within a query,
 * grouped by chunk, nearest chunk first.
 */
final class ContainerPlan {

    /**
     * One net change: the summed delta of every row with the same packed position, item and tag
     * bytes; block is taken from the first row seen.
     */
    static final class Entry {
        long pos;
        int item;
        byte[] tag;
        long net;
        int block;
    }

    /**
     * Parallel lists: index i of chunkKeys holds a one-element array with the packed chunk key for
     * the entries at index i of chunks.
     */
    final List<long[]> chunkKeys = new ArrayList<>();
    final List<List<Entry>> chunks = new ArrayList<>();

    /** Entries with a nonzero net change. */
    long entries;

    /** Failure text; set when the plan is refused. */
    String message;

    /**
     * These stay at the sentinels when no entry survives, leaving each min above its max.
     */
    int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
    int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;

    static ContainerPlan build(LogStore store, LogQuery q, int cap,
                               int nearChunkX, int nearChunkZ) {
        ContainerPlan plan = new ContainerPlan();
        // The store is synced before the filter is resolved and the scan runs.
        store.sync();
        LogQuery.Filter filter = q.resolve(store);
        if (filter.impossible) {
            plan.message = filter.impossibleReason;
            return plan;
        }

        Map<String, Entry> byKey = new HashMap<>();
        // An array so the scan lambda can set it.
        boolean[] over = {false};
        store.scan(LogStore.Kind.CONTAINER, q.dim, q.minX(), q.minZ(), q.maxX(), q.maxZ(),
                q.fromSec, q.toSec, false, r -> {
                    // Returning true keeps the scan going; returning false stops it early.
                    if (!filter.matchesContainer(r)) return true;
                    // Rows written as informational are left out of the totals.
                    if (r.slot == ContainerTap.INFORMATIONAL) return true;
                    long pos = BlockPos.m_121882_(r.x, r.y, r.z);
                    String key = pos + "|" + r.item + "|"
                            + (r.stackNbt == null ? "" : Base64.getEncoder().encodeToString(r.stackNbt));
                    Entry entry = byKey.get(key);
                    if (entry == null) {
                        // The cap limits distinct keys: with cap 1000, the 1001st new key stops
                        // the scan and the whole plan is refused, even though the earlier keys
                        // were already summed.
                        if (byKey.size() >= cap) { over[0] = true; return false; }
                        entry = new Entry();
                        entry.pos = pos;
                        entry.item = r.item;
                        // The entry keeps its own copy of the first row's tag bytes.
                        entry.tag = r.stackNbt == null ? null : r.stackNbt.clone();
                        entry.block = r.block;
                        byKey.put(key, entry);
                    }
                    entry.net += r.delta;
                    return true;
                });
        if (over[0]) {
            plan.message = "That touches more than " + String.format("%,d", cap)
                    + " kinds of items in containers. Narrow it with r:, t: or u:.";
            return plan;
        }

        Map<Long, List<Entry>> byChunk = new HashMap<>();
        for (Entry e : byKey.values()) {
            // Changes that cancel out, such as +5 then -5, are dropped and do not widen the
            // bounds.
            if (e.net == 0) continue;
            int x = BlockPos.m_121983_(e.pos), y = BlockPos.m_122008_(e.pos), z = BlockPos.m_122015_(e.pos);
            plan.minX = Math.min(plan.minX, x); plan.maxX = Math.max(plan.maxX, x);
            plan.minY = Math.min(plan.minY, y); plan.maxY = Math.max(plan.maxY, y);
            plan.minZ = Math.min(plan.minZ, z); plan.maxZ = Math.max(plan.maxZ, z);
            // The arithmetic shift rounds toward negative infinity, so x = -1 falls in chunk -1,
            // not chunk 0.
            byChunk.computeIfAbsent(ChunkPos.m_45589_(x >> 4, z >> 4), k -> new ArrayList<>()).add(e);
            plan.entries++;
        }
        List<Long> keys = new ArrayList<>(byChunk.keySet());
        // Sorted by squared distance in chunks: chunk (3, -2) seen from (0, 0) scores 9 + 4 = 13.
        keys.sort(Comparator.comparingLong(k -> {
            long dx = ChunkPos.m_45592_(k) - nearChunkX, dz = ChunkPos.m_45602_(k) - nearChunkZ;
            return dx * dx + dz * dz;
        }));
        for (Long chunkKey : keys) {
            long chunk = chunkKey;
            plan.chunkKeys.add(new long[]{chunk});
            plan.chunks.add(byChunk.get(chunk));
        }
        return plan;
    }
}
