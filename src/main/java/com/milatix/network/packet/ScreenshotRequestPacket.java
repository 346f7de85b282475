package com.milatix.network.packet;

import com.milatix.config.TridentConfig;
import com.milatix.network.ModNetworking;
import com.milatix.server.capture.ConsentLog;
import com.milatix.server.capture.ScreenshotStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server to client: asks the player's client for a screenshot. The client answers with
 * {@link ScreenshotDataPacket}s carrying the same id.
 *
 * <p>Wire order: id (long), reason (string; may be empty).
 *
 * <p>Also keeps the requests still waiting for their picture, so only a screenshot the server
 * asked for is ever stored, and under the name of whoever asked.
 */
public final class ScreenshotRequestPacket {
    private static final Logger LOGGER = Logger.getLogger("milatix");

    /** How long a request waits for its picture before it is forgotten: 2 minutes. */
    static final long EXPIRE_MILLIS = 120_000L;

    public final long id;
    public final String reason;

    public ScreenshotRequestPacket(long id, String reason) {
        this.id = id;
        this.reason = reason == null ? "" : reason;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeLong(id);
        buf.m_130070_(reason);
    }

    public static ScreenshotRequestPacket decode(FriendlyByteBuf buf) {
        return new ScreenshotRequestPacket(buf.readLong(), buf.m_130277_());
    }

    /** A request waiting for its picture, and the parts that arrived so far. */
    static final class Pending {
        final UUID player;
        final String playerName;
        final String requestedBy;
        final String reason;
        final long sentMillis = System.currentTimeMillis();
        /** Set by the first data part; each later part must agree. */
        byte[][] parts;
        int received;
        long bytes;

        Pending(UUID player, String playerName, String requestedBy, String reason) {
            this.player = player;
            this.playerName = playerName;
            this.requestedBy = requestedBy;
            this.reason = reason;
        }
    }

    private static final Map<Long, Pending> PENDING = new HashMap<>();

    /**
     * Asks the target's client for a screenshot and returns the id it will be stored under, or 0
     * when nothing was asked: screenshots are off in the config, or the player declined the
     * screenshot consent. {@code requestedBy} is the staff name (or "console") shown in the index.
     */
    public static long request(ServerPlayer target, String requestedBy, String reason) {
        if (!TridentConfig.SCREENSHOTS_ENABLED.get()) return 0L;
        ConsentLog.Entry consent = ConsentLog.get(target.m_20148_().toString());
        // A player who declined is never asked; one who never answered gets the consent screen
        // from the client first.
        if (consent != null && !consent.accepted) return 0L;
        long id = ScreenshotStore.reserveId();
        String why = reason == null ? "" : reason;
        synchronized (PENDING) {
            expire();
            PENDING.put(id, new Pending(target.m_20148_(), target.m_36316_().getName(), requestedBy, why));
        }
        ModNetworking.CHANNEL.send(PacketDistributor.PLAYER.with(() -> target), new ScreenshotRequestPacket(id, why));
        LOGGER.info("[milatix] " + requestedBy + " asked " + target.m_36316_().getName()
                + " for screenshot #" + id + (why.isEmpty() ? "" : " (" + why + ")"));
        return id;
    }

    /** The waiting request with this id, or null when none (never asked, done or expired). */
    static Pending pending(long id) {
        synchronized (PENDING) {
            expire();
            return PENDING.get(id);
        }
    }

    /** Forgets a request once its picture is complete or refused. */
    static void finish(long id) {
        synchronized (PENDING) {
            PENDING.remove(id);
        }
    }

    private static void expire() {
        long now = System.currentTimeMillis();
        Iterator<Pending> it = PENDING.values().iterator();
        while (it.hasNext()) {
            Pending p = it.next();
            if (now - p.sentMillis > EXPIRE_MILLIS) {
                it.remove();
                LOGGER.info("[milatix] Screenshot request to " + p.playerName + " expired without a picture");
            }
        }
    }
}
