package com.milatix.worldlog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;

/** Runs a parsed {@link LogQuery} against the store. */
public final class LogLookup {
    /** We never hold more rows than this in memory, however broad the query. */
    public static final int MAX_KEEP = 200_000;

    /** A query's rows and whether the list was cut off. */
    public static final class Result {
        public final LogQuery query;
        public final boolean containers;
        public final List<LogRecord> records = new ArrayList<>();
        /** Every row that matched, whether or not they are all in {@code records}. */
        public long total;
        /** The words for the player when there is nothing to show. */
        public String message;

        Result(LogQuery query) {
            this.query = query;
            this.containers = query.containers();
        }

        /** What inspect mode asks of a click: a table at one point. */
        public static Result inspect(String dim, boolean containers) {
            LogQuery q = new LogQuery();
            q.dim = dim;
            if (containers) q.actions.add("container");
            return new Result(q);
        }

        /** More matched than we could hold. */
        public boolean truncated() { return total > records.size() && !query.count; }
    }

    private LogLookup() {}

    public static Result run(LogStore store, LogQuery q) {
        Result result = new Result(q);
        store.sync();
        LogQuery.Filter filter = q.resolve(store);
        if (filter.impossible) {
            result.message = filter.impossibleReason;
            return result;
        }

        boolean containers = q.containers();
        // The scan covers only the x/z box; y bounds and every other term are checked per row by
        // the filter.
        store.scan(containers ? LogStore.Kind.CONTAINER : LogStore.Kind.BLOCK, q.dim,
                q.minX(), q.minZ(), q.maxX(), q.maxZ(), q.fromSec, q.toSec, true, rec -> {
                    boolean matched = containers ? filter.matchesContainer(rec) : filter.matchesBlock(rec);
                    if (!matched) return true;
                    result.total++;
                    // The total keeps counting past MAX_KEEP, so truncated() can tell the player
                    // how much was left out. Rows are copied because the scanner may reuse the
                    // object it passes in.
                    if (!q.count && result.records.size() < MAX_KEEP) result.records.add(rec.copy());
                    return true;
                });

        // Present newest first.
        Collections.reverse(result.records);
        result.records.sort(Comparator.<LogRecord>comparingLong(r -> r.time).reversed());
        return result;
    }

    /** The transfer blocks still standing within {@code reach} blocks of x, y, z whose
     *  last change was since {@code fromSec}. Newest first, capped at {@code limit}. */
    public static List<LogRecord> transferBlocksNear(LogStore store, String dim,
                                                     int x, int y, int z, int reach,
                                                     long fromSec, int limit) {
        store.sync();
        List<LogRecord> all = new ArrayList<>();
        store.scan(LogStore.Kind.BLOCK, dim, x - reach, z - reach, x + reach, z + reach,
                fromSec, System.currentTimeMillis() / 1000 + 5, true, rec -> {
                    if (Math.abs(rec.y - y) > reach) return true;
                    all.add(rec.copy());
                    return true;
                });
        // Oldest first, so a position's last change decides whether a pipe stands there.
        all.sort(Comparator.comparingLong((LogRecord r) -> r.time));

        Map<Long, LogRecord> standing = new LinkedHashMap<>();
        for (LogRecord r : all) {
            // Packs a position into one map key: x in the high bits, y and z masked to 20 bits
            // each. XOR rather than OR, so a negative x or one beyond 20 bits mixes into the y and
            // z bits instead of taking its own field.
            long key = ((long) r.x << 40) ^ ((long) (r.y & 0xFFFFF) << 20) ^ (r.z & 0xFFFFF);
            // A break, or a change to anything that is not a transfer block, clears the position,
            // so only a still-standing pipe survives.
            boolean transfer = r.action != LogRecord.BREAK
                    && TransferBlocks.is(blockName(store, r.newState));
            if (transfer) standing.put(key, r);
            else standing.remove(key);
        }

        List<LogRecord> out = new ArrayList<>(standing.values());
        out.sort(Comparator.<LogRecord>comparingLong(r -> r.time).reversed());
        // The sublist is copied into its own list so the result does not hold the larger one.
        return out.size() > limit ? new ArrayList<>(out.subList(0, limit)) : out;
    }

    /** The block part of a state spec, without its {@code [properties]}. */
    private static String blockName(LogStore store, int stateId) {
        String spec = store.states.get(stateId);
        // An unknown state id yields an empty name, which no transfer-block check is expected to
        // match.
        if (spec == null) return "";
        int i = spec.indexOf('[');
        return i < 0 ? spec : spec.substring(0, i);
    }

    /** {@link #at} for each of several points, newest rows first, the row count bounded
     *  across all of them. */
    public static List<LogRecord> atAll(LogStore store, String dim, List<BlockPos> spots,
                                        boolean containers, long fromSec, int limit) {
        List<LogRecord> out = new ArrayList<>();
        // Each point is capped at limit on its own before merging, so no point can contribute more
        // than limit rows to the final cut.
        for (BlockPos p : spots) out.addAll(at(store, dim, p.m_123341_(), p.m_123342_(), p.m_123343_(), containers, fromSec, limit));
        out.sort(Comparator.<LogRecord>comparingLong(r -> r.time).reversed());
        return out.size() > limit ? new ArrayList<>(out.subList(0, limit)) : out;
    }

    /** Every row at one block, newest first, capped at {@code limit}. */
    public static List<LogRecord> at(LogStore store, String dim, int x, int y, int z, boolean containers, long fromSec, int limit) {
        store.sync();
        List<LogRecord> out = new ArrayList<>();
        store.scan(containers ? LogStore.Kind.CONTAINER : LogStore.Kind.BLOCK, dim,
                x, z, x, z, fromSec, System.currentTimeMillis() / 1000 + 5, true, rec -> {
                    // The scan box is a single column, so only the y has to be checked here.
                    if (rec.y != y) return true;
                    out.add(rec.copy());
                    return true;
                });
        Collections.reverse(out);
        out.sort(Comparator.<LogRecord>comparingLong(r -> r.time).reversed());
        return out.size() > limit ? new ArrayList<>(out.subList(0, limit)) : out;
    }
}
