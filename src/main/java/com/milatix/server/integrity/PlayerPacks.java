package com.milatix.server.integrity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.milatix.server.persist.DebouncedWriter;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * The resource packs each player's client last reported, kept in
 * config/milatix/player_packs.json as {@code {"<uuid>": {"packs": [...], "timeMillis": ...}}} so
 * an admin can look up what someone plays with when reviewing a pack finding.
 */
public final class PlayerPacks {
    private static final Logger LOGGER = Logger.getLogger("milatix");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type MAP_TYPE = new TypeToken<TreeMap<String, Entry>>() {}.getType();

    /** One player's last report. */
    public static final class Entry {
        public List<String> packs = new ArrayList<>();
        public long timeMillis;
    }

    private static final Object LOCK = new Object();
    private static final Map<String, Entry> players = new TreeMap<>();
    private static Path file;

    private PlayerPacks() {}

    /** Reads the file; a missing file means no packs known yet. */
    public static void load() {
        Path path = FMLPaths.CONFIGDIR.get().resolve("milatix").resolve("player_packs.json");
        synchronized (LOCK) {
            players.clear();
            file = path;
            if (!Files.exists(path)) return;
            try {
                Map<String, Entry> read = GSON.fromJson(Files.readString(path, StandardCharsets.UTF_8), MAP_TYPE);
                if (read != null) read.forEach((uuid, e) -> { if (e != null) players.put(uuid, e); });
            } catch (Exception e) {
                // The next report rewrites the file with what is known from then on.
                LOGGER.log(Level.WARNING, "[milatix] Failed to read " + path, e);
            }
        }
    }

    /** Remembers the packs a player's client just reported. */
    public static void set(String playerUuid, List<String> packs) {
        synchronized (LOCK) {
            // Read first, so a report before load() does not wipe everyone else's entries.
            if (file == null) load();
            Entry e = new Entry();
            e.packs = new ArrayList<>(packs);
            e.timeMillis = System.currentTimeMillis();
            players.put(playerUuid, e);
        }
        WRITER.markDirty();
    }

    private static final DebouncedWriter WRITER = new DebouncedWriter(
            () -> { synchronized (LOCK) { return file; } },
            () -> { synchronized (LOCK) { return GSON.toJson(players, MAP_TYPE); } });
}
