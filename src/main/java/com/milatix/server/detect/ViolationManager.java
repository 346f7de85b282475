package com.milatix.server.detect;

import com.milatix.config.TridentConfig;
import com.milatix.server.diag.DiagLog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Turns single violations into flags. Each player has a level per check; a violation adds its
 * amount, the level drains by {@link #DECAY_PER_SECOND} while nothing happens, and reaching the
 * limit resets it and hands a flag to {@link FlagService} with the check's action (the admin's
 * per-check action, else the config's detectionAction). With the checks' usual limit of 6, a
 * violation worth 6 flags at once and one worth 2 needs three within a short while.
 */
@Mod.EventBusSubscriber(modid = "milatix")
public final class ViolationManager {

    /** Points drained per second: a full level of 6 empties in a minute of clean play. */
    private static final double DECAY_PER_SECOND = 0.1;

    private static final class Meter {
        double value;
        long updatedMillis;
    }

    /** Player -> check name -> level. */
    private static final Map<UUID, Map<String, Meter>> levels = new ConcurrentHashMap<>();

    private ViolationManager() {}

    /**
     * Adds {@code amount} to the player's level for {@code check} (a {@link Check} constant name);
     * at {@code limit} the level resets and the player is flagged with {@code detail}. Players in
     * their grace period ({@link ExemptionTracker}) are skipped.
     */
    public static void violate(ServerPlayer p, String check, double amount, double limit, String detail) {
        if (ExemptionTracker.isExempt(p)) return;
        long now = System.currentTimeMillis();
        Map<String, Meter> perCheck = levels.computeIfAbsent(p.m_20148_(), k -> new HashMap<>());
        double reached;
        synchronized (perCheck) {
            Meter level = perCheck.computeIfAbsent(check, k -> new Meter());
            // Linear decay since the last change, never below zero.
            double decayed = (now - level.updatedMillis) / 1000.0 * DECAY_PER_SECOND;
            level.value = Math.max(0.0, level.value - (level.updatedMillis == 0 ? 0.0 : decayed)) + amount;
            level.updatedMillis = now;
            reached = level.value;
            // Reset at the limit so one burst flags once and the next flag needs fresh violations.
            if (reached >= limit) level.value = 0.0;
        }
        if (DiagLog.on()) {
            DiagLog.event("violation", "player", DiagLog.player(p), "check", check,
                    "amount", amount, "level", Math.round(reached * 100.0) / 100.0, "limit", limit,
                    "detail", detail);
        }
        if (reached < limit) return;
        Check c = Check.byName(check);
        Action override = c == null ? null : CheckSettings.actionOverride(c);
        FlagService.report(p, check, detail, override != null ? override : TridentConfig.DETECTION_ACTION.get());
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        levels.remove(event.getEntity().m_20148_());
    }

    /** Forgets every level. */
    public static void resetAll() {
        levels.clear();
    }
}
