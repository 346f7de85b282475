package com.milatix.server.detect;

import com.milatix.config.TridentConfig;
import com.milatix.server.diag.DiagLog;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Chat spam, in two distinct shapes:
 *
 * <ul>
 *   <li><b>Volume</b> — more than {@code CHAT_SPAM_MESSAGES} messages in
 *       five seconds.</li>
 *   <li><b>Repetition</b> — the same normalised message four times in a row
 *       inside fifteen seconds, however slowly.</li>
 * </ul>
 */
@Mod.EventBusSubscriber(modid = "milatix")
public final class ChatCheck {

    private ChatCheck() {}

    /**
     * Volume window: messages older than 5 seconds are removed.
     */
    private static final long WINDOW_MILLIS = 5_000L;
    private static final long REPEAT_WINDOW_MILLIS = 15_000L;
    /**
     * A message counts as repeated on its fourth matching occurrence in a row, the first included.
     */
    private static final int REPEATS = 4;

    private static final class State {
        /** Arrival times inside the volume window. */
        final ArrayDeque<Long> times = new ArrayDeque<>();
        /**
         * Starts empty; empty messages return before comparison, so the initial value never
         * matches.
         */
        String lastMessage = "";
        int repeats;
        long repeatSince;
    }

    private static final Map<UUID, State> states = new HashMap<>();

    /** Called for each chat message a player sends. */
    public static void onChat(ServerPlayer player, String text) {
        if (!CheckSettings.enabled(Check.CHAT_SPAM)) return;
        // Nothing is checked while detection is off.
        if (!TridentConfig.DETECTION_ENABLED.get()) return;
        State s = states.computeIfAbsent(player.m_20148_(), k -> new State());
        // Wall-clock time, because chat arrives independently of server ticks.
        long now = System.currentTimeMillis();

        s.times.addLast(now);
        // Entries exactly 5000 ms old are kept; only older ones are removed.
        while (!s.times.isEmpty() && now - s.times.peekFirst() > WINDOW_MILLIS)
            s.times.pollFirst();
        if (DiagLog.on())
            DiagLog.sampled(player.m_20148_() + "chat", 4, "chat",
                    "player", player.m_36316_().getName(),
                    "length", text.length(),
                    "in5s", s.times.size(),
                    "repeats", s.repeats);

        int limit = TridentConfig.CHAT_SPAM_MESSAGES.get();
        // Flags when the count exceeds the limit; for example with a limit of 5 the sixth message
        // inside 5 seconds flags.
        if (s.times.size() > limit) {
            int count = s.times.size();
            // Cleared so one tirade flags once, not on every following line.
            s.times.clear();
            ViolationManager.violate(player, "CHAT_SPAM", 6.0, 6.0,
                    count + " chat messages in " + (WINDOW_MILLIS / 1000)
                    + " seconds (limit " + limit + ")");
        }

        // Repetition. Whitespace and case are noise a macro can vary without
        // even trying, so they do not make a message "different".
        String normalised = text.trim()
                .toLowerCase(Locale.ROOT);
        // Blank messages neither count as repeats nor reset the current run.
        if (normalised.isEmpty()) return;
        // repeatSince marks the first message of the run, so all four must fall within 15 seconds
        // of it.
        if (normalised.equals(s.lastMessage)
                && now - s.repeatSince <= REPEAT_WINDOW_MILLIS) {
            if (++s.repeats >= REPEATS) {
                // Reset to zero rather than one, so a further four matching messages are needed
                // before it flags again.
                s.repeats = 0;
                ViolationManager.violate(player, "CHAT_SPAM", 6.0, 6.0,
                        "repeated the same message " + REPEATS + " times: \""
                        + (text.length() > 60
                            ? text.substring(0, 60) + "..."
                            : text) + "\"");
            }
        } else {
            // A different message, or one after the window has passed, starts a new run at count
            // one.
            s.lastMessage = normalised;
            s.repeats = 1;
            s.repeatSince = now;
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        states.remove(event.getEntity().m_20148_());
    }

    public static void resetAll() { states.clear(); }
}
