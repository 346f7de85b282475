package com.milatix.worldlog;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.logging.Logger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Turns block changes seen by the chunk hooks into BLOCK rows.
 *
 * <p>The cause is the tracked one ({@link CauseTracker#current()}); without one, a fire lit by a
 * known cause passes it on to the fire it spreads and the blocks it burns, a TNT block placed by a
 * known cause passes it on (as "remote") when something else sets it off, and an explosion nearby
 * in the last second claims the change. Changes nobody explains are left out when they are nature
 * (plants, dirt, air, leaves coming and going) or fire and lava creeping; anything
 * else is kept under the system actor {@code world}. Changes made by creatures on their own and
 * changes to ignored blocks are left out whatever their cause. Every leave-out is counted for the
 * status line.
 *
 * <p>Everything here runs on the server thread, except {@link #offThread(BlockPos)}.
 */
public final class BlockTap {

    private static final Logger LOGGER = Logger.getLogger("milatix");

    private BlockTap() {}

    // ---- counters for the status line, since the server started ----

    public static long seen;
    public static long logged;
    public static long filteredNature;
    public static long filteredCreatures;
    public static long filteredSpread;
    public static long filteredIgnored;
    /** Blocks written straight into a section and handed to {@link #record}. */
    public static long directLogged;
    /** Section writes whose chunk could not be told, so no position was known. */
    public static long directUnplaced;
    /** Changes made off the server thread; counted, never recorded. */
    public static volatile long offThread;

    private static final Object OFF_THREAD_LOCK = new Object();

    // ---- hook state ----

    /** The chunk whose sections were handed out last (set by ChunkAccessMixin). */
    public static LevelChunk lastChunk;

    /** Depth of LevelChunk.setBlockState calls in progress; section writes inside them are the chunk's own. */
    public static int inChunkSet;

    /** Block-entity snapshots taken before a change, by packed position, until the change returns. */
    private static final Long2ObjectOpenHashMap<CompoundTag> PENDING = new Long2ObjectOpenHashMap<>();

    // ---- fire and TNT memory ----

    /** A remembered cause, valid until the given wall-clock time. */
    private record Memo(Cause cause, long until) {}

    /** A fire lit by a cause is remembered this long; every fire it spreads to starts afresh. */
    private static final long FIRE_MS = 5 * 60_000L;
    /**
     * A fire that went out, or a TNT block that left, is still remembered this long: the primed TNT
     * joins (and the burnt neighbour changes) right after.
     */
    private static final long GONE_MS = 10_000L;
    private static final int MAX_MEMOS = 20_000;

    /**
     * Keyed by packed position alone, since {@link #spreadCauseAt} is asked without a level; two
     * dimensions sharing a position share the entry.
     */
    private static final Long2ObjectLinkedOpenHashMap<Memo> FIRES = new Long2ObjectLinkedOpenHashMap<>();
    private static final Long2ObjectLinkedOpenHashMap<Memo> TNT = new Long2ObjectLinkedOpenHashMap<>();

    private static int resets;

    /** How many ticks after an explosion an unexplained change nearby is still put down to it. */
    private static final long BLAST_TICKS = 20;

    /** The actor for changes that nothing explains but that are kept anyway. */
    private static final Cause UNEXPLAINED = new Cause(Actors.systemKey("world"), "");

    // ---- what a block is, from its registry id ----

    private enum Kind { FIRE, LAVA, TNT, PLANT, DIRT, LEAVES, OTHER }

    private static final Map<Block, Kind> KINDS = new IdentityHashMap<>();
    private static final Map<Level, String> DIMS = new WeakHashMap<>();

    private static final Set<String> DIRT = Set.of("dirt", "coarse_dirt", "rooted_dirt", "grass_block",
            "podzol", "mycelium", "farmland", "dirt_path", "mud", "moss_block", "crimson_nylium",
            "warped_nylium");
    private static final Set<String> PLANTS = Set.of("grass", "short_grass", "tall_grass", "fern",
            "large_fern", "dead_bush", "seagrass", "tall_seagrass", "kelp", "kelp_plant", "vine",
            "glow_lichen", "sugar_cane", "cactus", "bamboo", "cocoa", "wheat", "carrots", "potatoes",
            "beetroots", "melon", "pumpkin", "sweet_berry_bush", "nether_wart", "chorus_plant",
            "chorus_flower", "lily_pad", "nether_sprouts", "hanging_roots", "spore_blossom",
            "big_dripleaf", "small_dripleaf", "moss_carpet", "azalea", "flowering_azalea",
            "pink_petals", "sea_pickle", "mangrove_propagule", "pitcher_crop", "pitcher_plant",
            "torchflower", "torchflower_crop", "dandelion", "poppy", "blue_orchid", "allium",
            "azure_bluet", "oxeye_daisy", "cornflower", "lily_of_the_valley", "wither_rose",
            "sunflower", "lilac", "rose_bush", "peony", "brown_mushroom_block", "red_mushroom_block",
            "mushroom_stem", "mangrove_roots", "muddy_mangrove_roots", "bee_nest");
    /** Id endings that make a plant: saplings, tree trunks and the stems, vines and fungi of crops and the nether. */
    private static final String[] PLANT_ENDINGS = {"_sapling", "_log", "_stem", "_vines", "_vines_plant",
            "_roots", "_fungus", "_mushroom", "_tulip", "_propagule"};

    private static Kind kind(Block block) {
        Kind k = KINDS.get(block);
        if (k == null) {
            k = classify(BuiltInRegistries.f_256975_.m_7981_(block));
            KINDS.put(block, k);
        }
        return k;
    }

    private static Kind classify(ResourceLocation id) {
        if (id == null) return Kind.OTHER;
        String path = id.m_135815_();
        if (id.m_135827_().equals("minecraft")) {
            switch (path) {
                case "fire", "soul_fire": return Kind.FIRE;
                case "lava": return Kind.LAVA;
                case "tnt": return Kind.TNT;
                default: break;
            }
            if (DIRT.contains(path)) return Kind.DIRT;
        }
        // Leaves and plants are matched in any namespace, so a mod's trees and crops count too.
        if (path.endsWith("leaves")) return Kind.LEAVES;
        if (PLANTS.contains(path)) return Kind.PLANT;
        for (String end : PLANT_ENDINGS) {
            if (path.endsWith(end)) return Kind.PLANT;
        }
        return Kind.OTHER;
    }

    // ---- hooks ----

    /** Counts a change made off the server thread (world generation, background mods). */
    public static void offThread(BlockPos pos) {
        long n;
        synchronized (OFF_THREAD_LOCK) {
            n = ++offThread;
        }
        if (n == 1) {
            LOGGER.info("[milatix] world log: a block at " + pos.m_123341_() + " " + pos.m_123342_() + " "
                    + pos.m_123343_() + " was changed from thread '" + Thread.currentThread().getName()
                    + "'; changes off the server thread are counted, not recorded");
        }
    }

    /** Keeps a block entity's contents from before a change at the packed position. */
    public static void before(long packedPos, CompoundTag beTag) {
        PENDING.put(packedPos, beTag);
    }

    /** The snapshot taken for this position, removed; null when there is none. */
    public static CompoundTag takePending(long packedPos) {
        // Snapshots are only ever taken on the server thread; other threads must not touch the map.
        if (PENDING.isEmpty() || !CauseTracker.onServerThread()) return null;
        return PENDING.remove(packedPos);
    }

    /** Clears the per-tick state; called on both tick phases. */
    public static void reset() {
        PENDING.clear();
        // A setBlockState that threw skipped its RETURN; between ticks no chunk write is running.
        inChunkSet = 0;
        // Not kept across ticks, so an unloaded chunk is not held and a stale one is never used.
        lastChunk = null;
        // About every 30 seconds (two calls per tick), drop what has expired.
        if (++resets % 1200 == 0) {
            long now = System.currentTimeMillis();
            FIRES.values().removeIf(m -> m.until() < now);
            TNT.values().removeIf(m -> m.until() < now);
        }
    }

    /**
     * The cause of a fire burning near this position, with via "fire", or null when no fire lit by
     * a known cause is close enough to have spread here or to have lit TNT here.
     */
    public static Cause spreadCauseAt(BlockPos pos) {
        if (FIRES.isEmpty() || !CauseTracker.onServerThread()) return null;
        long now = System.currentTimeMillis();
        int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
        Memo best = null;
        int bestDist = Integer.MAX_VALUE;
        // Fire spreads to blocks one to the side and up to four above itself, so the fire that
        // spread here sits beside or below; one extra block each way covers what it burns.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                for (int dy = -4; dy <= 2; dy++) {
                    Memo m = FIRES.get(BlockPos.m_121882_(x + dx, y + dy, z + dz));
                    if (m == null || m.until() < now) continue;
                    int d = dx * dx + dy * dy + dz * dz;
                    if (d < bestDist) {
                        bestDist = d;
                        best = m;
                    }
                }
            }
        }
        return best == null ? null : new Cause(best.cause().actor(), "fire");
    }

    /**
     * Whoever placed the TNT block at this position, with via "remote" (set off by redstone or
     * other means), or null when its placer is not known.
     */
    public static Cause tntPlacedAt(BlockPos pos) {
        if (TNT.isEmpty() || !CauseTracker.onServerThread()) return null;
        Memo m = TNT.get(pos.m_121878_());
        if (m == null || m.until() < System.currentTimeMillis()) return null;
        return new Cause(m.cause().actor(), "remote");
    }

    /**
     * Records one block change in a server level, or counts why it is left out. oldBeTag holds the
     * replaced block entity's contents, when a snapshot was taken.
     */
    public static void record(ServerLevel level, BlockPos pos, BlockState old, BlockState now,
                              CompoundTag oldBeTag) {
        if (old == null || now == null || old.equals(now)) return;
        LogStore store = WorldLog.store();
        StateCodec codec = WorldLog.codec();
        if (store == null || codec == null) return;
        seen++;

        Block oldBlock = old.m_60734_();
        Block newBlock = now.m_60734_();
        boolean oldAir = old.m_60795_();
        boolean newAir = now.m_60795_();
        // Left out when every side that is not air is an ignored block.
        boolean oldIgnored = WorldLog.ignored(oldBlock);
        boolean newIgnored = WorldLog.ignored(newBlock);
        if ((oldIgnored || newIgnored) && (oldIgnored || oldAir) && (newIgnored || newAir)) {
            filteredIgnored++;
            return;
        }

        Kind ko = kind(oldBlock);
        Kind kn = kind(newBlock);
        Cause cause = causeOf(level, pos, old, now, ko, kn);
        // Fire and TNT memory follows every change, recorded or not; only a real cause is passed on.
        remember(pos.m_121878_(), ko, kn, cause == UNEXPLAINED ? null : cause);
        if (cause == null) return; // left out, and counted

        LogRecord r = new LogRecord();
        r.kind = LogRecord.KIND_BLOCK;
        r.time = System.currentTimeMillis() / 1000L;
        r.dim = dimOf(level);
        r.x = pos.m_123341_();
        r.y = pos.m_123342_();
        r.z = pos.m_123343_();
        r.actor = store.actors.intern(cause.actor() != null ? cause.actor() : UNEXPLAINED.actor());
        r.via = cause.via().isEmpty() ? 0 : store.vias.intern(cause.via());
        // The explosion id, so one blast's rows are shown together.
        r.group = cause.group();
        r.action = oldAir == newAir ? LogRecord.REPLACE : newAir ? LogRecord.BREAK : LogRecord.PLACE;
        r.oldState = codec.id(old);
        r.newState = codec.id(now);
        // Encoded to bytes later, on the writer thread.
        r.oldTag = oldBeTag;
        if (store.append(LogStore.Kind.BLOCK, r.dim, r)) logged++;
    }

    /** The cause to record a change under, or null when it is left out (and counted as such). */
    private static Cause causeOf(ServerLevel level, BlockPos pos, BlockState old, BlockState now,
                                 Kind ko, Kind kn) {
        Cause cause = CauseTracker.current();
        if (cause != null) {
            if (!creature(cause)) return cause;
            // A living entity acting on its own (grazing sheep, endermen, farming villagers).
            filteredCreatures++;
            return null;
        }
        // A fire aging or a fluid changing its level on its own is creeping, whoever started it.
        if (ko == kn && creeping(ko)) {
            filteredSpread++;
            return null;
        }
        boolean burnt = now.m_60795_() && !old.m_60795_() && ko != Kind.FIRE && fireNextTo(level, pos);
        // Fire wins over the TNT placer, as it does for the primed TNT itself.
        if (kn == Kind.FIRE || ko == Kind.FIRE || burnt) cause = spreadCauseAt(pos);
        if (cause == null && ko == Kind.TNT && kn != Kind.TNT) cause = tntPlacedAt(pos);
        if (cause == null) {
            ExplosionCauses.Made blast = ExplosionCauses.nearest(level, pos.m_123341_(), pos.m_123342_(),
                    pos.m_123343_());
            // Only a blast of the last second counts: what follows at once (fluids pouring in, blocks
            // settling) is its doing, grass growing back half a minute later is not.
            if (blast != null && ExplosionCauses.tick - blast.tick() <= BLAST_TICKS) cause = blast.cause();
        }
        if (cause != null) return cause;
        if (natural(old, ko) && natural(now, kn)) {
            filteredNature++;
            return null;
        }
        if (creeping(ko) || creeping(kn) || burnt) {
            filteredSpread++;
            return null;
        }
        return UNEXPLAINED;
    }

    /**
     * Keeps fire and TNT placed by a known cause (null when nothing explains the change), so what
     * they do later can be traced back; fire or TNT that leaves is forgotten shortly after.
     */
    private static void remember(long key, Kind ko, Kind kn, Cause cause) {
        long now = System.currentTimeMillis();
        if (kn == Kind.FIRE && cause != null) {
            FIRES.putAndMoveToLast(key, new Memo(cause, now + FIRE_MS));
            if (FIRES.size() > MAX_MEMOS) FIRES.removeFirst();
        } else if (ko == Kind.FIRE && kn != Kind.FIRE) {
            shorten(FIRES, key, now);
        }
        if (kn == Kind.TNT && ko != Kind.TNT) {
            if (cause != null) {
                // A TNT block can wait for its redstone signal for days, so it does not expire.
                TNT.putAndMoveToLast(key, new Memo(cause, Long.MAX_VALUE));
                if (TNT.size() > MAX_MEMOS) TNT.removeFirst();
            } else {
                TNT.remove(key); // an earlier placer no longer owns this spot
            }
        } else if (ko == Kind.TNT && kn != Kind.TNT) {
            shorten(TNT, key, now);
        }
    }

    private static void shorten(Long2ObjectLinkedOpenHashMap<Memo> map, long key, long now) {
        Memo m = map.get(key);
        if (m != null && m.until() > now + GONE_MS) map.put(key, new Memo(m.cause(), now + GONE_MS));
    }

    private static boolean creature(Cause cause) {
        // CauseTracker gives a living entity an empty via and anything else a via of its own.
        return cause.actor() != null && cause.actor().startsWith(Actors.ENTITY) && cause.via().isEmpty();
    }

    private static boolean natural(BlockState state, Kind kind) {
        return state.m_60795_() || kind == Kind.PLANT || kind == Kind.DIRT || kind == Kind.LEAVES;
    }

    private static boolean creeping(Kind kind) {
        return kind == Kind.FIRE || kind == Kind.LAVA;
    }

    private static final int[][] SIDES = {{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}};

    /** Whether fire touches this position; a block it burns away is always next to it. */
    private static boolean fireNextTo(ServerLevel level, BlockPos pos) {
        for (int[] s : SIDES) {
            BlockPos n = pos.m_7918_(s[0], s[1], s[2]);
            // Only loaded neighbours are read, so checking never loads a chunk.
            if (level.m_46805_(n) && kind(level.m_8055_(n).m_60734_()) == Kind.FIRE) return true;
        }
        return false;
    }

    private static String dimOf(Level level) {
        return DIMS.computeIfAbsent(level, l -> l.m_46472_().m_135782_().toString());
    }
}
