package com.milatix.server.detect;

import com.milatix.util.Guard;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Movement history for diagnostics: each server tick, every online player's position, motion and
 * ground state is recorded in a small per-player ring, so a diagnostics snapshot can show how a
 * player moved just before it was taken. It judges nothing; there are no movement checks.
 */
@Mod.EventBusSubscriber(modid = "milatix")
public final class MovementCheck {

    /** Ticks kept per player: 100 ticks = the last 5 seconds. */
    private static final int CAPACITY = 100;

    /**
     * One player's ring of samples, kept as numbers and only turned into text when asked for, so
     * recording costs no string building per tick.
     */
    private static final class Track {
        final int[] tick = new int[CAPACITY];
        final double[] x = new double[CAPACITY], y = new double[CAPACITY], z = new double[CAPACITY];
        final double[] mx = new double[CAPACITY], my = new double[CAPACITY], mz = new double[CAPACITY];
        final boolean[] ground = new boolean[CAPACITY];
        /** Next slot to write; filled counts valid slots up to CAPACITY. */
        int next;
        int filled;
    }

    private static final Map<UUID, Track> tracks = new ConcurrentHashMap<>();

    private MovementCheck() {}

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Guard.run("MovementCheck.onServerTick", () -> {
            int now = event.getServer().m_129921_();
            for (ServerPlayer p : event.getServer().m_6846_().m_11314_()) {
                record(tracks.computeIfAbsent(p.m_20148_(), k -> new Track()), now, p);
            }
        });
    }

    private static void record(Track t, int now, ServerPlayer p) {
        Vec3 motion = p.m_20184_();
        synchronized (t) {
            int i = t.next;
            t.tick[i] = now;
            t.x[i] = p.m_20185_();
            t.y[i] = p.m_20186_();
            t.z[i] = p.m_20189_();
            t.mx[i] = motion.f_82479_;
            t.my[i] = motion.f_82480_;
            t.mz[i] = motion.f_82481_;
            t.ground[i] = p.m_20096_();
            t.next = (i + 1) % CAPACITY;
            if (t.filled < CAPACITY) t.filled++;
        }
    }

    /**
     * The player's last {@code max} movement lines, oldest first and newest last, such as
     * {@code "tick 1200 pos 10.50 64.00 -3.25 motion 0.000 -0.078 0.000 ground"}. Empty for a
     * player with no samples.
     */
    public static List<String> recent(UUID player, int max) {
        Track t = tracks.get(player);
        List<String> out = new ArrayList<>();
        if (t == null || max <= 0) return out;
        synchronized (t) {
            int count = Math.min(max, t.filled);
            // The oldest wanted sample sits count slots behind the write position.
            int start = (t.next - count + CAPACITY) % CAPACITY;
            for (int n = 0; n < count; n++) {
                int i = (start + n) % CAPACITY;
                out.add(String.format(Locale.ROOT,
                        "tick %d pos %.2f %.2f %.2f motion %.3f %.3f %.3f %s",
                        t.tick[i], t.x[i], t.y[i], t.z[i], t.mx[i], t.my[i], t.mz[i],
                        t.ground[i] ? "ground" : "air"));
            }
        }
        return out;
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        tracks.remove(event.getEntity().m_20148_());
    }

    /** Drops every player's history. */
    public static void resetAll() {
        tracks.clear();
    }
}
