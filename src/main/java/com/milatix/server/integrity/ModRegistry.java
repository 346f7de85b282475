package com.milatix.server.integrity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.milatix.network.ModEntry;
import com.milatix.server.persist.DebouncedWriter;
import com.milatix.util.Names;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * The mod registry, config/milatix/mod_registry.json: a {@link ModRecord} per mod id players have
 * run (the admin's status, enforcement and kick reason, per-player allowances, who ran it and
 * with which file hashes), plus per-player excuses for keybind, pack and class findings:
 *
 * <pre>{
 *   "mods": { "somemod": { "status": "BLOCKED", "enforcement": "KICK", "kickReason": "", "allowedPlayers": [], ... } },
 *   "excuses": { "&lt;player uuid&gt;": [ "Some Pack.zip", "key.freecam" ] }
 * }</pre>
 *
 * The status a client's mod gets ({@link #effectiveStatus}) is the admin's APPROVED or BLOCKED;
 * without one, a mod whose file hash equals the server's own copy is APPROVED, an id containing a
 * cheat word is BLOCKED, and everything else is UNREVIEWED. The admin edits the file and runs
 * {@code /trident integrity reload}.
 */
public final class ModRegistry {
    private static final Logger LOGGER = Logger.getLogger("milatix");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /** Client hashes remembered per mod, so a record does not grow with every update. */
    private static final int MAX_HASHES = 16;

    /** The file's shape. */
    private static final class Data {
        Map<String, ModRecord> mods = new TreeMap<>();
        Map<String, List<String>> excuses = new TreeMap<>();
    }

    /** Guards every read and write; the writer thread serialises under it too. */
    private static final Object LOCK = new Object();
    private static Data data = new Data();
    /**
     * The server's own mod hashes from the last seeding. Kept apart from the file so an edited or
     * stale file can never approve a hash the server does not hold.
     */
    private static Map<String, String> serverHashes = Map.of();
    private static Path file;

    private ModRegistry() {}

    /** Reads the registry file; a missing file means an empty registry. False when the file does not read. */
    public static boolean load() {
        Path path = FMLPaths.CONFIGDIR.get().resolve("milatix").resolve("mod_registry.json");
        Data loaded = new Data();
        if (Files.exists(path)) {
            try {
                Data read = GSON.fromJson(Files.readString(path, StandardCharsets.UTF_8), Data.class);
                if (read != null) {
                    if (read.mods != null) read.mods.forEach((id, r) -> { if (r != null) loaded.mods.put(id, r); });
                    if (read.excuses != null) read.excuses.forEach((uuid, l) -> { if (l != null) loaded.excuses.put(uuid, l); });
                }
            } catch (Exception e) {
                // The registry already held stays in force, and nothing is written until the file
                // reads again, so a hand edit with a typo is never overwritten.
                LOGGER.log(Level.WARNING, "[milatix] Failed to read " + path
                        + " -- mod registry not reloaded; fix the file and run /trident integrity reload", e);
                synchronized (LOCK) {
                    file = null;
                }
                return false;
            }
        }
        synchronized (LOCK) {
            data = loaded;
            file = path;
            for (ModRecord r : loaded.mods.values()) tidy(r);
            // Server hashes from an earlier seeding stay valid for this server run.
            serverHashes.forEach((id, sha) -> record(id).serverSha512 = sha);
        }
        return true;
    }

    /** Re-reads the registry for the reload command; returns how many mods it holds, or -1 if the file did not read. */
    public static int reload() {
        boolean read = load();
        synchronized (LOCK) {
            return read ? data.mods.size() : -1;
        }
    }

    /** Fills fields a hand-written entry left out. */
    private static void tidy(ModRecord r) {
        if (r.status == null) r.status = "UNREVIEWED";
        if (r.enforcement == null) r.enforcement = "DEFAULT";
        if (r.kickReason == null) r.kickReason = "";
        if (r.allowedPlayers == null) r.allowedPlayers = new ArrayList<>();
        if (r.seenHashes == null) r.seenHashes = new ArrayList<>();
        if (r.players == null) r.players = new LinkedHashMap<>();
    }

    private static ModRecord record(String modId) {
        return data.mods.computeIfAbsent(modId, k -> new ModRecord());
    }

    /** Records the server's own mods; a client copy with the same hash is approved. */
    public static void seedServerMods(List<LocalMods.Mod> mods) {
        Map<String, String> hashes = new HashMap<>();
        for (LocalMods.Mod m : mods) hashes.put(m.modId(), m.sha512());
        synchronized (LOCK) {
            serverHashes = Map.copyOf(hashes);
            for (ModRecord r : data.mods.values()) r.serverSha512 = null;
            hashes.forEach((id, sha) -> record(id).serverSha512 = sha);
        }
        save();
        LOGGER.info("[milatix] Mod registry seeded with " + hashes.size() + " server-side mod(s).");
    }

    /** APPROVED, BLOCKED or UNREVIEWED for this client mod (see the class description). */
    public static String effectiveStatus(ModEntry e) {
        synchronized (LOCK) {
            ModRecord r = data.mods.get(e.modId());
            String admin = r == null || r.status == null ? "" : r.status.trim().toUpperCase(Locale.ROOT);
            if (admin.equals("APPROVED") || admin.equals("BLOCKED")) return admin;
            String server = serverHashes.get(e.modId());
            if (server != null && server.equalsIgnoreCase(e.sha512())) return "APPROVED";
        }
        if (Names.firstMatch(e.modId(), CheatWords.modWords()) != null) return "BLOCKED";
        return "UNREVIEWED";
    }

    /** Notes that this player runs these mods, with their file hashes. */
    public static void observe(String playerUuid, String playerName, List<ModEntry> mods) {
        long now = System.currentTimeMillis();
        synchronized (LOCK) {
            for (ModEntry e : mods) {
                ModRecord r = record(e.modId());
                if (r.firstSeenMillis == 0) r.firstSeenMillis = now;
                r.lastSeenMillis = now;
                r.players.put(playerUuid, playerName);
                if (e.sha512() != null && !r.seenHashes.contains(e.sha512())) {
                    r.seenHashes.add(e.sha512());
                    while (r.seenHashes.size() > MAX_HASHES) r.seenHashes.remove(0);
                }
            }
        }
        save();
    }

    /** The record for a mod id, or null when the registry has none. */
    public static ModRecord get(String modId) {
        synchronized (LOCK) {
            return data.mods.get(modId);
        }
    }

    /** Whether the admin lets this player run this mod even if it is blocked. */
    public static boolean isAllowed(String modId, String playerUuid) {
        synchronized (LOCK) {
            ModRecord r = data.mods.get(modId);
            if (r == null) return false;
            for (String uuid : r.allowedPlayers) if (uuid.equalsIgnoreCase(playerUuid)) return true;
            return false;
        }
    }

    /** Whether the admin excused this finding (a keybind, pack or class name) for the player; ignores case. */
    public static boolean excused(String playerUuid, String item) {
        synchronized (LOCK) {
            List<String> items = data.excuses.get(playerUuid);
            if (items == null || item == null) return false;
            for (String s : items) if (s != null && s.trim().equalsIgnoreCase(item.trim())) return true;
            return false;
        }
    }

    /** The values the player is not excused for, in their order. */
    public static List<String> notExcused(String playerUuid, List<String> values) {
        List<String> out = new ArrayList<>();
        for (String v : values) if (!excused(playerUuid, v)) out.add(v);
        return out;
    }

    /** Written by the background writer; serialised under the lock so it sees a consistent registry. */
    private static final DebouncedWriter WRITER = new DebouncedWriter(
            () -> { synchronized (LOCK) { return file; } },
            () -> { synchronized (LOCK) { return GSON.toJson(data); } });

    private static void save() {
        WRITER.markDirty();
    }
}
