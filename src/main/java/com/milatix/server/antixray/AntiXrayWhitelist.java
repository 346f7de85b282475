/*
 * Keeps a map from UUID to last-known name for players exempt from anti-xray, read from the config
 * file on first use and saved through a DebouncedWriter after changes. Every public method is
 * synchronized on the class and calls ensureLoaded first, so the file is read once unless load is
 * called again.
 */
package com.milatix.server.antixray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.milatix.server.persist.DebouncedWriter;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Players exempt from anti-xray, persisted in {@code config/milatix/antixray_whitelist.json}
 * as a flat {uuid: last-known-name} map.
 */
public final class AntiXrayWhitelist {
    private static final Logger LOGGER = Logger.getLogger("milatix");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * A LinkedHashMap type, so entries keep the order they have in the file.
     */
    private static final Type TYPE = new TypeToken<LinkedHashMap<String, String>>() {}.getType();

    private static final Map<UUID, String> entries = new LinkedHashMap<>();
    private static Path file;
    private static boolean loaded;

    /** Debounced save of the entries to {@link #file}. */
    private static final DebouncedWriter WRITER = new DebouncedWriter(() -> file, () -> {
        // Converts the UUID keys to strings and writes pretty-printed JSON in insertion order.
        Map<String, String> out = new LinkedHashMap<>();
        entries.forEach((id, name) -> out.put(id.toString(), name));
        return GSON.toJson(out, TYPE);
    });

    private AntiXrayWhitelist() {}

    public static synchronized void load() {
        // Clearing first means a reload drops entries that are no longer in the file.
        entries.clear();
        file = FMLPaths.CONFIGDIR.get().resolve("milatix").resolve("antixray_whitelist.json");
        // Set before reading, so a missing or unreadable file still counts as loaded and is not
        // re-read on every contains.
        loaded = true;
        if (!Files.exists(file)) {
            return;
        }
        try {
            Map<String, String> read = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), TYPE);
            if (read != null) {
                for (Map.Entry<String, String> e : read.entrySet()) {
                    try {
                        // UUID.fromString ignores letter case, so two keys differing only in case
                        // map to one UUID and the later entry wins.
                        entries.put(UUID.fromString(e.getKey()), e.getValue());
                    } catch (IllegalArgumentException ignored) {
                        /* not a UUID key: skip it */
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "[milatix] Failed to read " + file
                    + " -- the anti-xray whitelist starts empty and the file is not overwritten", e);
            // Nothing is written while the file does not read, so its exemptions are kept on disk.
            file = null;
        }
    }

    private static synchronized void ensureLoaded() {
        if (!loaded) {
            load();
        }
    }

    public static synchronized boolean contains(UUID id) {
        ensureLoaded();
        return entries.containsKey(id);
    }

    public static synchronized boolean add(UUID id, String name) {
        ensureLoaded();
        // Marks dirty even when the UUID was already present, since its name may have changed;
        // returns true only for a new UUID.
        boolean added = entries.put(id, name) == null;
        WRITER.markDirty();
        return added;
    }

    public static synchronized boolean remove(UUID id) {
        ensureLoaded();
        boolean removed = entries.remove(id) != null;
        if (removed) {
            WRITER.markDirty();
        }
        return removed;
    }

    public static synchronized Map<UUID, String> all() {
        ensureLoaded();
        // Returns a copy, so callers can iterate it without holding the lock.
        return new LinkedHashMap<>(entries);
    }
}
