package com.milatix.worldlog;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;

/**
 * Who caused each explosion, so the blocks an explosion destroys can point
 * back at it.
 *
 * <p>Each explosion is recorded with its cause and position when it is
 * created; a block change nearby can then be tied back to the nearest recent
 * explosion within its reach.
 */
public final class ExplosionCauses {

    private ExplosionCauses() {}

    /** An explosion's cause, with where it happened and until when it counts. */
    record Made(Level level, double x, double y, double z, double reach, Cause cause, long expires, long tick) {}

    /** The recent explosions, each with its cause, expiry and position. */
    private static final List<Made> MADE = new ArrayList<>();

    /**
     * How long after it happened an explosion is still counted.
     */
    private static final long REMEMBER_MS = 30_000L;

    /** Tick counter, stored with each recorded explosion. */
    static long tick;

    /** Called when an explosion has been created, on the server thread only. */
    public static void created(Level level, double x, double y, double z, float radius, Explosion explosion) {
        // Client-side levels and calls off the server thread are ignored, so the list is only
        // touched from one thread.
        if (level.f_46443_ || !CauseTracker.onServerThread()) return;
        // Keeps at most about 200 entries: once past 200 the oldest is dropped before the new one
        // is added.
        if (MADE.size() > 200) MADE.remove(0);
        // Reach is 1.5 times the radius plus two blocks, so a radius 4 explosion covers 8 blocks;
        // it counts for 30 seconds from now.
        MADE.add(new Made(level, x, y, z, radius * 1.5 + 2.0, of(explosion), System.currentTimeMillis() + REMEMBER_MS, tick));
    }

    /** Advances the tick counter. */
    public static void nextTick() {
        tick++;
    }

    /**
     * The cause of the nearest recent explosion that reaches this block, or
     * null if there is none.
     */
    public static Cause near(Level level, int bx, int by, int bz) {
        Made m = nearest(level, bx, by, bz);
        return m == null ? null : m.cause();
    }

    /**
     * The nearest recent explosion in the same level whose reach covers this
     * block, or null. Expired explosions are dropped first.
     */
    static Made nearest(Level level, int bx, int by, int bz) {
        if (MADE.isEmpty()) return null;
        long now = System.currentTimeMillis();
        // Expired entries are pruned only here, on lookup, not when recording.
        MADE.removeIf(e -> e.expires() < now);
        Made best = null;
        double bestDist = Double.MAX_VALUE;
        for (Made m : MADE) {
            // Levels are compared by identity, so a block only matches explosions from the same
            // level object.
            if (m.level() != level) continue;
            // Measured to the block's centre.
            double dx = bx + 0.5 - m.x(), dy = by + 0.5 - m.y(), dz = bz + 0.5 - m.z();
            double d = dx * dx + dy * dy + dz * dz;
            // Squared distances are compared to avoid a square root; ties keep the first one
            // found, which is the oldest.
            if (d <= m.reach() * m.reach() && d < bestDist) {
                bestDist = d;
                best = m;
            }
        }
        return best;
    }

    public static void reset() {}

    /** Forgets all recorded explosions. */
    public static void forgetAll() {
        MADE.clear();
    }

    /** Ids handed out per explosion instance, by identity. */
    private static final Map<Explosion, Integer> IDS =
            new IdentityHashMap<>();

    // Starts from a time-based value rather than zero.
    private static int nextId =
            (int) ((System.currentTimeMillis() / 1000L) % 1_000_000L) * 100;

    /** The id for this explosion, assigning a new one the first time it is seen. */
    static synchronized int idFor(Explosion explosion) {
        Integer known = IDS.get(explosion);
        if (known != null) return known;
        // Past 400 entries the whole map is dropped, so an explosion seen again after that gets a
        // new id.
        if (IDS.size() > 400) IDS.clear();
        int id = ++nextId;
        IDS.put(explosion, id);
        return id;
    }

    /** Builds the event cause. The actor comes from the indirect source, else
     * the direct source, else the current cause; {@code via} starts with
     * "explosion" and, for a non-player direct source, names that source and
     * what set it off. */
    public static Cause of(Explosion explosion) {
        LivingEntity indirect = explosion.m_252906_();
        Entity direct = explosion.m_253049_();
        Cause base = indirect != null ? CauseTracker.ofEntity(indirect)
                : direct != null ? CauseTracker.ofEntity(direct)
                : CauseTracker.current();
        // When no source or current cause is known the actor falls back to a system "explosion"
        // key with no detail.
        if (base == null) base = new Cause(Actors.systemKey("explosion"), "");

        // For a non-player direct source: name the source, and add what lit
        // or fired it when that is remembered.
        String how;
        // A player as direct source already is the actor, so no detail is added.
        if (direct instanceof Player) {
            how = "";
        } else if (direct != null) {
            how = Describe.entity(direct);
            Cause origin = CauseTracker.rememberedFor(direct);
            // A bare "tnt" origin adds nothing beyond the source's own name, so it is skipped.
            if (origin != null && !origin.via().isEmpty() && !origin.via().equals("tnt")) {
                String o = origin.via();
                // Each prefix is stripped at most once, in this order, leaving only the origin's
                // detail.
                for (String p : new String[]{"explosion:", "projectile:", "vehicle:"}) {
                    if (o.startsWith(p)) o = o.substring(p.length());
                }
                if (o.equals("remote")) o = "redstone or other means";
                // Skipped when the origin would just repeat the source name, avoiding text like
                // "tnt, from tnt".
                if (!o.isEmpty() && !o.equals(how)) {
                    how = how + (direct instanceof PrimedTnt
                            ? ", lit by " : ", from ") + o;
                }
            }
        } else {
            // With no direct source the detail is taken from the base cause, which may itself be
            // empty.
            how = base.via();
        }
        // Result is "explosion" alone when there is no detail, else "explosion:" followed by it.
        return new Cause(base.actor(),
                how.isEmpty() ? "explosion" : "explosion:" + how, idFor(explosion));
    }
}
