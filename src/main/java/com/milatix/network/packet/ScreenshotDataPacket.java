package com.milatix.network.packet;

import com.milatix.server.capture.ScreenshotStore;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client to server: one part of the JPEG a {@link ScreenshotRequestPacket} asked for. A picture
 * larger than {@link #MAX_PART} bytes is sent as several parts (a client-to-server payload is
 * limited to 32767 bytes); once every part of a requested id has arrived from the player it was
 * asked of, the joined bytes are checked to be a JPEG and stored by {@link ScreenshotStore}.
 *
 * <p>Wire order: id (long), part index (VarInt, from 0), part count (VarInt), bytes (byte array).
 */
public final class ScreenshotDataPacket {
    private static final Logger LOGGER = Logger.getLogger("milatix");

    /** Most bytes per part. */
    public static final int MAX_PART = 30_000;
    /** Most parts per picture: 400 x 30000 bytes, about 11 MB. */
    public static final int MAX_PARTS = 400;

    public final long id;
    public final int part;
    public final int parts;
    public final byte[] data;

    public ScreenshotDataPacket(long id, int part, int parts, byte[] data) {
        this.id = id;
        this.part = part;
        this.parts = parts;
        this.data = data;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeLong(id);
        buf.m_130130_(part);
        buf.m_130130_(parts);
        buf.m_130087_(data);
    }

    public static ScreenshotDataPacket decode(FriendlyByteBuf buf) {
        long id = buf.readLong();
        int part = buf.m_130242_();
        int parts = buf.m_130242_();
        byte[] data = buf.m_130052_();
        if (data.length > MAX_PART) throw new IllegalStateException("screenshot part of " + data.length + " bytes");
        return new ScreenshotDataPacket(id, part, parts, data);
    }

    public static void handle(ScreenshotDataPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender != null) receive(sender, msg);
        });
        context.setPacketHandled(true);
    }

    /** Adds a part to its request; the last part stores the picture. Runs on the server thread. */
    private static void receive(ServerPlayer sender, ScreenshotDataPacket msg) {
        ScreenshotRequestPacket.Pending p = ScreenshotRequestPacket.pending(msg.id);
        // Pictures nobody asked for, or asked of someone else, are dropped.
        if (p == null || !p.player.equals(sender.m_20148_())) {
            LOGGER.warning("[milatix] Dropped screenshot data #" + msg.id + " from "
                    + sender.m_36316_().getName() + ": no such request for them");
            return;
        }
        if (msg.parts < 1 || msg.parts > MAX_PARTS || msg.part < 0 || msg.part >= msg.parts
                || (p.parts != null && p.parts.length != msg.parts)) {
            ScreenshotRequestPacket.finish(msg.id);
            LOGGER.warning("[milatix] Dropped screenshot #" + msg.id + " from " + p.playerName
                    + ": malformed part " + msg.part + " of " + msg.parts);
            return;
        }
        if (p.parts == null) p.parts = new byte[msg.parts][];
        // A repeated part replaces the earlier copy without counting twice.
        if (p.parts[msg.part] == null) p.received++;
        else p.bytes -= p.parts[msg.part].length;
        p.parts[msg.part] = msg.data;
        p.bytes += msg.data.length;
        if (p.received < p.parts.length) return;

        ScreenshotRequestPacket.finish(msg.id);
        byte[] jpeg = new byte[(int) p.bytes];
        int at = 0;
        for (byte[] chunk : p.parts) {
            System.arraycopy(chunk, 0, jpeg, at, chunk.length);
            at += chunk.length;
        }
        // A JPEG starts with the SOI marker FF D8 FF.
        if (jpeg.length < 3 || (jpeg[0] & 0xFF) != 0xFF || (jpeg[1] & 0xFF) != 0xD8 || (jpeg[2] & 0xFF) != 0xFF) {
            LOGGER.warning("[milatix] Dropped screenshot #" + msg.id + " from " + p.playerName + ": not a JPEG");
            return;
        }
        store(sender.m_20194_(), msg.id, p, jpeg);
    }

    /** Writes the file off the server thread, then adds it to the index back on the server thread. */
    private static void store(MinecraftServer server, long id, ScreenshotRequestPacket.Pending p, byte[] jpeg) {
        Path file = ScreenshotStore.newFileFor(id, p.playerName, p.player.toString());
        Util.m_183992_().execute(() -> {
            try {
                Files.createDirectories(file.getParent());
                Files.write(file, jpeg);
            } catch (IOException e) {
                LOGGER.log(Level.WARNING, "[milatix] Could not save screenshot #" + id + " to " + file, e);
                return;
            }
            server.execute(() -> {
                ScreenshotStore.Record r = new ScreenshotStore.Record();
                r.id = id;
                r.playerUuid = p.player.toString();
                r.playerName = p.playerName;
                r.requestedBy = p.requestedBy;
                r.reason = p.reason;
                r.timeMillis = System.currentTimeMillis();
                r.sizeBytes = jpeg.length;
                ScreenshotStore.add(r);
                String done = "Screenshot #" + id + " of " + p.playerName + " saved (" + (jpeg.length / 1024) + " KB).";
                LOGGER.info("[milatix] " + done);
                // The staff member who asked is told, when they are online.
                for (ServerPlayer staff : server.m_6846_().m_11314_()) {
                    if (staff.m_36316_().getName().equals(p.requestedBy)) {
                        staff.m_213846_(Component.m_237113_("[Trident] " + done).m_130940_(ChatFormatting.DARK_AQUA));
                    }
                }
            });
        });
    }
}
