package com.milatix.server.detect;

import com.milatix.config.TridentConfig;
import com.milatix.server.diag.DiagLog;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Turns single violations into flags. Each player has a level per check: the points of their
 * violations of that check in the last {@link #WINDOW_MILLIS}, so the level grows with every
 * violation and falls again as old ones age out. Reaching the limit resets it and hands a flag to
 * {@link FlagService} with the check's action (the admin's per-check action, else the config's
 * detectionAction). With the checks' usual limit of 6, a violation worth 6 flags at once and one
 * worth 2 needs three within the window.
 */
@Mod.EventBusSubscriber(modid = "milatix")
public final class ViolationManager {

    /** How long a violation counts toward its check's level: one minute. */
    private static final long WINDOW_MILLIS = 60_000L;

    /** One violation still counting: when it happened and its points. */
    private record Hit(long timeMillis, double amount) {}

    /** Player -> check name -> the violations inside the window, oldest first. */
    private static final Map<UUID, Map<String, ArrayDeque<Hit>>> levels = new ConcurrentHashMap<>();

    private ViolationManager() {}

    /**
     * Adds {@code amount} to the player's level for {@code check} (a {@link Check} constant name);
     * at {@code limit} the level resets and the player is flagged with {@code detail}. Players in
     * their grace period ({@link ExemptionTracker}) are skipped.
     */
    public static void violate(ServerPlayer p, String check, double amount, double limit, String detail) {
        if (ExemptionTracker.isExempt(p)) return;
        long now = System.currentTimeMillis();
        Map<String, ArrayDeque<Hit>> perCheck = levels.computeIfAbsent(p.m_20148_(), k -> new HashMap<>());
        double level = 0.0;
        synchronized (perCheck) {
            ArrayDeque<Hit> hits = perCheck.computeIfAbsent(check, k -> new ArrayDeque<>());
            // Violations older than the window no longer count.
            while (!hits.isEmpty() && now - hits.peekFirst().timeMillis() > WINDOW_MILLIS) hits.pollFirst();
            hits.addLast(new Hit(now, amount));
            for (Hit h : hits) level += h.amount();
            // Reset at the limit so one burst flags once and the next flag needs fresh violations.
            if (level >= limit) hits.clear();
        }
        if (DiagLog.on()) {
            DiagLog.event("violation", "player", DiagLog.player(p), "check", check,
                    "amount", amount, "level", level, "limit", limit, "detail", detail);
        }
        if (level < limit) return;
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
