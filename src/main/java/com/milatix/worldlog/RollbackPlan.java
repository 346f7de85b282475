package com.milatix.worldlog;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

/**
 * A rollback plan: for each block position the query touched, the state to set there and the state
 * the world is expected to hold. Positions whose target equals the expected state (and carry no NBT)
 * are dropped. Cells are grouped per chunk, nearest chunk first.
 */
final class RollbackPlan {

    /** One position to change: its packed pos, the state to set, and the state the world should still hold. */
    static final class Cell {
        long   pos;
        int    target;
        int    expected;
        byte[] targetNbt;
    }

    // Per-position aggregation while building: the first old-state row and the last new-state row.
    private static final class Agg {
        int    firstOld;
        int    lastNew;
        byte[] firstOldNbt;
        byte[] lastNewNbt;
    }

    /** Chunks with work, nearest first; each a one-element array holding the packed chunk key. */
    final List<long[]>       chunkKeys = new ArrayList<>();
    final List<List<Cell>>  chunks    = new ArrayList<>();
    long     cells;
    String   message;       // non-null: refuse with this
    boolean  capped;        // true when message is the too-many message
    /**
     * Bounds start inverted and stay so when no cell survives; check cells before reading them.
     */
    int      minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
    int      maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;

    /**
     * Builds a plan. {@code restore} false rolls back (undoing the query); true puts the changes back.
     * {@code maxBlocks} caps how many positions may be touched; {@code nearX/Z} orders work by distance.
     */
    static RollbackPlan build(LogStore store, LogQuery q, boolean restore, int maxBlocks,
                                    int nearX, int nearZ) {
        RollbackPlan plan = new RollbackPlan();
        store.sync();
        LogQuery.Filter f = q.resolve(store);
        if (f.impossible) { plan.message = f.impossibleReason; return plan; }

        Long2ObjectOpenHashMap<Agg> byPos = new Long2ObjectOpenHashMap<>();
        boolean[] over = {false};
        // Per position, keep the first matching row's old state and the last matching row's new state.
        store.scan(LogStore.Kind.BLOCK, q.dim, q.minX(), q.minZ(), q.maxX(), q.maxZ(),
                q.fromSec, q.toSec, false, r -> {
            if (!f.matchesBlock(r)) return true;
            long key = BlockPos.m_121882_(r.x, r.y, r.z);
            Agg a = byPos.get(key);
            if (a == null) {
                // A new position past the cap stops the scan at once; positions already held keep
                // updating, so exactly maxBlocks distinct positions are allowed.
                if (byPos.size() >= maxBlocks) { over[0] = true; return false; }
                a = new Agg();
                a.firstOld    = r.oldState;
                // NBT arrays are cloned so the aggregate does not share the scan row's buffers.
                a.firstOldNbt = r.oldNbt == null ? null : r.oldNbt.clone();
                byPos.put(key, a);
            }
            a.lastNew    = r.newState;
            a.lastNewNbt = r.newNbt == null ? null : r.newNbt.clone();
            return true;
        });
        if (over[0]) {
            plan.capped = true;
            plan.message = "That would change more than " + String.format("%,d", maxBlocks)
                    + " blocks. Narrow it with r:, t: or u:, or raise rollbackMaxBlocks in the config.";
            return plan;
        }

        Long2ObjectOpenHashMap<List<Cell>> byChunk = new Long2ObjectOpenHashMap<>();
        for (Long2ObjectMap.Entry<Agg> en : byPos.long2ObjectEntrySet()) {
            Agg a = en.getValue();
            Cell c = new Cell();
            c.pos = en.getLongKey();
            // Restore sets each position to its last new state and expects its first old state;
            // rollback is the reverse, so intermediate edits in the query window are skipped.
            if (restore) { c.target = a.lastNew;  c.targetNbt = a.lastNewNbt;  c.expected = a.firstOld; }
            else         { c.target = a.firstOld; c.targetNbt = a.firstOldNbt; c.expected = a.lastNew;  }
            // A no-op position is dropped only when the target carries no NBT; a target with NBT
            // is kept so its block entity data is written back.
            if (c.target == c.expected && c.targetNbt == null) continue;
            int x = BlockPos.m_121983_(c.pos), y = BlockPos.m_122008_(c.pos), z = BlockPos.m_122015_(c.pos);
            plan.minX = Math.min(plan.minX, x); plan.maxX = Math.max(plan.maxX, x);
            plan.minY = Math.min(plan.minY, y); plan.maxY = Math.max(plan.maxY, y);
            plan.minZ = Math.min(plan.minZ, z); plan.maxZ = Math.max(plan.maxZ, z);
            // x >> 4 and z >> 4 give the chunk coordinate, rounding toward negative infinity: x =
            // -1 lands in chunk -1, not 0.
            byChunk.computeIfAbsent(ChunkPos.m_45589_(x >> 4, z >> 4),
                    k -> new ArrayList<>()).add(c);
            plan.cells++;
        }

        // Chunks nearest the given chunk first; within a chunk, cells from the bottom up.
        List<Long> order = new ArrayList<>(byChunk.keySet());
        order.sort(Comparator.comparingLong(k -> {
            // Distances are squared in long so large chunk coordinates do not overflow int; e.g.
            // dx = 3, dz = 4 sorts as 25.
            long dx = ChunkPos.m_45592_(k) - nearX;
            long dz = ChunkPos.m_45602_(k) - nearZ;
            return dx * dx + dz * dz;
        }));
        for (long k : order) {
            List<Cell> cs = byChunk.get(k);
            // Bottom-up order places supporting blocks before those resting on them within a
            // chunk.
            cs.sort(Comparator.comparingInt(c -> BlockPos.m_122008_(c.pos)));
            plan.chunkKeys.add(new long[] { k });
            plan.chunks.add(cs);
        }
        return plan;
    }
}
