package com.milatix.server.detect;

import com.milatix.config.TridentConfig;
import com.milatix.server.StaffAccess;
import com.milatix.server.diag.DiagLog;

import java.util.Date;
import java.util.logging.Logger;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.UserBanListEntry;
import net.minecraftforge.common.util.FakePlayer;

/**
 * Where every finding ends: a flag is logged, shown live to online staff who have alerts on
 * ({@link AlertPrefs}), written to diagnostics with what was around the player, and enforced by
 * its action:
 *
 * <ul>
 *   <li>{@code NONE}: written to diagnostics only;</li>
 *   <li>{@code FLAG}: logged and shown to staff;</li>
 *   <li>{@code KICK}: flagged, then disconnected with the message;</li>
 *   <li>{@code BAN}: flagged, added to the server's ban list, then disconnected.</li>
 * </ul>
 *
 * In learn mode (config {@code learnMode}) kicks and bans are only flagged. Staff are players with
 * permission level 2 or a Trident staff rank ({@link StaffAccess}).
 */
public final class FlagService {
    private static final Logger LOGGER = Logger.getLogger("milatix");

    private FlagService() {}

    /** Flags the player for {@code check} and enforces {@code action} with a default message. */
    public static void report(ServerPlayer p, String check, String detail, Action action) {
        report(p, check, detail, action, null);
    }

    /**
     * Flags the player for {@code check} and enforces {@code action}; {@code kickMessage} (may be
     * null) is what a kicked or banned player is told instead of the default text.
     */
    public static void report(ServerPlayer p, String check, String detail, Action action, String kickMessage) {
        Action asked = action == null ? Action.FLAG : action;
        boolean learn = TridentConfig.LEARN_MODE.get();
        Action effective = asked;
        // Learn mode and fake players (machines acting as players) never get more than a flag.
        if ((learn || p instanceof FakePlayer) && asked.ordinal() > Action.FLAG.ordinal()) {
            effective = Action.FLAG;
        }
        String name = p.m_36316_().getName();

        if (DiagLog.on()) {
            DiagLog.event("flag", "player", DiagLog.player(p), "check", check, "detail", detail,
                    "action", asked.name(), "enforced", effective.name(), "learnMode", learn,
                    "near", DiagLog.near(p));
        }
        if (effective == Action.NONE) return;

        LOGGER.warning("[milatix] " + name + " flagged for " + check + ": " + detail
                + (effective == Action.FLAG ? "" : " -> " + effective)
                + (effective != asked ? " (" + asked + " not enforced" + (learn ? ", learn mode" : "") + ")" : ""));
        alertStaff(p, name, check, detail, effective, asked);

        if (effective == Action.KICK) {
            String message = text(kickMessage, "You were kicked by the server's anti-cheat (" + check + ").");
            p.f_8906_.m_9942_(Component.m_237113_(message));
        } else if (effective == Action.BAN) {
            String message = text(kickMessage, "You were banned by the server's anti-cheat (" + check + ").");
            MinecraftServer server = p.m_20194_();
            if (server != null) {
                // No expiry date: a permanent ban an admin lifts with /pardon.
                server.m_6846_().m_11295_().m_11381_(
                        new UserBanListEntry(p.m_36316_(), new Date(), "Trident", null, message));
                LOGGER.warning("[milatix] " + name + " was added to the ban list: " + message);
            }
            p.f_8906_.m_9942_(Component.m_237113_(message));
        }
    }

    private static String text(String custom, String fallback) {
        return custom != null && !custom.isBlank() ? custom : fallback;
    }

    /** Sends the flag to every online staff member who has alerts on. */
    private static void alertStaff(ServerPlayer p, String name, String check, String detail,
            Action effective, Action asked) {
        MinecraftServer server = p.m_20194_();
        if (server == null) return;
        MutableComponent line = Component.m_237113_("[Trident] ").m_130940_(ChatFormatting.DARK_AQUA)
                .m_7220_(Component.m_237113_(name).m_130940_(ChatFormatting.WHITE))
                .m_130946_(" ")
                .m_7220_(Component.m_237113_(check).m_130940_(ChatFormatting.RED))
                .m_7220_(Component.m_237113_(": " + detail).m_130940_(ChatFormatting.GRAY));
        if (effective != Action.FLAG) {
            line.m_7220_(Component.m_237113_(" [" + effective + "]").m_130940_(ChatFormatting.GOLD));
        } else if (asked.ordinal() > Action.FLAG.ordinal()) {
            // Shows what would have happened outside learn mode.
            line.m_7220_(Component.m_237113_(" [" + asked + " not enforced]").m_130940_(ChatFormatting.DARK_GRAY));
        }
        for (ServerPlayer staff : server.m_6846_().m_11314_()) {
            if ((staff.m_20310_(2) || StaffAccess.rankOf(staff) != null)
                    && AlertPrefs.enabled(staff.m_20148_())) {
                staff.m_213846_(line);
            }
        }
    }
}
