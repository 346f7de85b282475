package com.milatix.server.detect;

import com.milatix.config.TridentConfig;
import com.milatix.util.Guard;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side aim checks, read from the player's view angles and their hits:
 *
 * - AIMBOT_SNAP: the view turned far within the last few ticks and the hit
 *   then landed almost exactly on the target.
 * - AIMBOT_LOCK: hit after hit lands with near-zero angular error, with no
 *   larger misses anywhere in the window.
 * - AIMBOT_HEADSHOTS: too many of the recent gun hits were headshots.
 */
@Mod.EventBusSubscriber(modid = "milatix")
public final class AimCheck {

    /**
     * Four yaw samples, one per server tick, give the "under 4 ticks" span of the snap check.
     */
    private static final int HISTORY = 4;          // view yaw samples kept
    /** Window of recent hits the lock check looks at, directly, no EMA. */
    private static final int LOCK_SAMPLES = 15;

    /**
     * Lock limits in degrees: average error below 1.0 and no single hit at 3.5 or more across all
     * LOCK_SAMPLES hits.
     */
    private static final double LOCK_MAX_AVG = 1.0;
    private static final double LOCK_MAX_MAX = 3.5;
    /**
     * A snap needs a turn of at least 90 degrees and a hit within 4 degrees of the hitbox center.
     */
    private static final double SNAP_YAW = 90.0;
    private static final double SNAP_FOV = 4.0;
    
    private static final class State {
        /**
         * Ring buffer: index is the next slot to write, and filled counts valid slots up to
         * HISTORY.
         */
        final float[] yaw = new float[HISTORY];
        int index;
        int filled;
        final ArrayDeque<Double> errors = new ArrayDeque<>();
        final ArrayDeque<Boolean> gunHeadshots = new ArrayDeque<>();
    }

    /**
     * Plain HashMap, so it is only safe when ticks, hits and logouts all arrive on the same
     * thread.
     */
    private static final Map<UUID, State> states = new HashMap<>();

    private AimCheck() {}

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        Guard.run("AimCheck.onServerTick", () -> onServerTickSafely(event));
    }

    private static void onServerTickSafely(TickEvent.ServerTickEvent event) {
        // Yaw history is sampled only while the snap check is on, regardless of
        // the global detection switch.
        if (event.phase != TickEvent.Phase.END || !CheckSettings.enabled(Check.AIMBOT_SNAP)) return;
        for (ServerPlayer p : event.getServer().m_6846_().m_11314_()) {
            State s = states.computeIfAbsent(p.m_20148_(), k -> new State());
            s.yaw[s.index] = p.m_146908_();
            s.index = (s.index + 1) % HISTORY;
            if (s.filled < HISTORY) s.filled++;
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        states.remove(event.getEntity().m_20148_());
    }

    public static void onMeleeHit(ServerPlayer attacker, Entity target) {
        analyse(attacker, target, false, false);
    }

    public static void onGunHit(ServerPlayer attacker, Entity target, boolean headshot) {
        analyse(attacker, target, true, headshot);
    }

    /**
     * Runs the headshot streak, snap and lock checks for one hit. The lock check
     * flags when both the average and the maximum aim error over the last
     * {@link #LOCK_SAMPLES} hits stay below their limits.
     */
    private static void analyse(ServerPlayer p, Entity target, boolean gun, boolean headshot) {
        if (!TridentConfig.DETECTION_ENABLED.get()) return;
        // Skip the work when none of the aim checks is enabled.
        if (!CheckSettings.enabled(Check.AIMBOT_SNAP)
                && !CheckSettings.enabled(Check.AIMBOT_LOCK)
                && !CheckSettings.enabled(Check.AIMBOT_HEADSHOTS)) return;
        // Fake players and players excluded by these two checks are skipped, as are hits on
        // oneself.
        if (p instanceof FakePlayer || p.m_7500_() || p.m_5833_() || target == p) return;

        State s = states.computeIfAbsent(p.m_20148_(), k -> new State());

        // Headshot streak over the last gun hits.
        if (gun && CheckSettings.enabled(Check.AIMBOT_HEADSHOTS)) {
            s.gunHeadshots.addLast(headshot);
            while (s.gunHeadshots.size() > HEADSHOT_SAMPLES) s.gunHeadshots.pollFirst();
            if (s.gunHeadshots.size() == HEADSHOT_SAMPLES) {
                int heads = 0;
                for (boolean h : s.gunHeadshots) if (h) heads++;
                if (heads >= HEADSHOT_LIMIT) {
                    // The window is cleared after a flag, so the next flag needs 15 new gun hits.
                    s.gunHeadshots.clear();
                    ViolationManager.violate(p, "AIMBOT_HEADSHOTS", 6.0, 6.0,
                            heads + " of the last " + HEADSHOT_SAMPLES
                            + " gun hits were headshots");
                }
            }
        }

        // Angle between the view direction and the target's hitbox center,
        // for melee and gun hits alike.
        Vec3 eye = p.m_146892_();
        Vec3 toTarget = target.m_20191_().m_82399_().m_82546_(eye);
        double length = toTarget.m_82553_();
        // Targets this close give no meaningful aim error.
        if (length < 2.5) return;
        // Clamping guards acos against rounding slightly past ±1, which would give NaN.
        double cos = Math.max(-1.0, Math.min(1.0, p.m_20154_().m_82526_(toTarget) / length));
        double error = Math.toDegrees(Math.acos(cos));

        double snap = maxYawChange(s, p.m_146908_());
        if (CheckSettings.enabled(Check.AIMBOT_SNAP) && snap >= SNAP_YAW && error <= SNAP_FOV) {
            ViolationManager.violate(p, "AIMBOT_SNAP", 3.0, 6.0,
                    String.format(Locale.ROOT,
                            "turned %.0f degrees in under 4 ticks and landed a hit with %.1f degrees of error", snap, error));
        }

        if (!CheckSettings.enabled(Check.AIMBOT_LOCK)) return;
        s.errors.addLast(error);
        while (s.errors.size() > LOCK_SAMPLES) s.errors.pollFirst();
        // No lock verdict is given until a full window of 15 hits exists.
        if (s.errors.size() < LOCK_SAMPLES) return;

        double sum = 0;
        double max = 0;
        for (double e : s.errors) {
            sum += e;
            max = Math.max(max, e);
        }
        double avg = sum / LOCK_SAMPLES;
        if (avg < LOCK_MAX_AVG && max < LOCK_MAX_MAX) {
            s.errors.clear(); // fresh window before the next flag
            ViolationManager.violate(p, "AIMBOT_LOCK", 6.0, 6.0,
                    String.format(Locale.ROOT,
                            "last %d hits averaged %.2f degrees of aim error (max %.1f)", LOCK_SAMPLES, avg, max));
        }
    }

    private static double maxYawChange(State s, float currentYaw) {
        double max = 0;
        for (int i = 0; i < s.filled; i++) {
            // Wraps the difference into 0..180. Example: 350 to 10 gives |(−340+540)%360−180| =
            // 20.
            double diff = Math.abs((currentYaw - s.yaw[i] + 540.0) % 360.0 - 180.0);
            max = Math.max(max, diff);
        }
        return max;
    }

    public static void resetAll() {
        states.clear();
    }

    /**
     * Flags when at least 12 of the last 15 gun hits were headshots.
     */
    private static final int HEADSHOT_SAMPLES = 15;
    private static final int HEADSHOT_LIMIT = 12;
}
