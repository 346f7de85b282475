package com.milatix.server.detect;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.milatix.server.persist.DebouncedWriter;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Per-staff persisted preference: whether they receive live anti-cheat alerts.
 * On by default; it only ever stores who has explicitly turned alerts OFF. Backed
 * by config/milatix/alert_prefs.json so the setting survives a restart.
 */
public final class AlertPrefs {
    private static final Logger LOGGER = Logger.getLogger("milatix");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type SET_TYPE = new TypeToken<HashSet<String>>() {}.getType();

    /**
     * Stores only opted-out staff, as UUID strings, so staff who never toggled get alerts by
     * default.
     */
    private static final Set<String> muted = new HashSet<>();
    private static Path file;

    private AlertPrefs() {}

    /** Loads the muted set. */
    public static void load() {
        muted.clear();
        file = FMLPaths.CONFIGDIR.get().resolve("milatix").resolve("alert_prefs.json");
        if (!Files.exists(file)) return;
        try {
            Set<String> loaded = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), SET_TYPE);
            // An empty file parses to null and leaves everyone with alerts on.
            if (loaded != null) muted.addAll(loaded);
        } catch (Exception e) {
            // A corrupt file is logged, and everyone falls back to receiving alerts; the next
            // toggle overwrites it.
            LOGGER.log(Level.WARNING, "[milatix] Failed to read " + file, e);
        }
    }

    /** True when this staff member wants live anti-cheat alerts (the default). */
    public static boolean enabled(UUID staff) {
        return !muted.contains(staff.toString());
    }

    /** Flips the preference and persists it. Returns the new state (true = alerts on). */
    public static boolean toggle(UUID staff) {
        boolean nowOn;
        // remove() reports whether the uuid was muted, so the flip needs only one lookup.
        if (muted.remove(staff.toString())) {
            nowOn = true;
        } else {
            muted.add(staff.toString());
            nowOn = false;
        }
        save();
        return nowOn;
    }

    // Per-toggle write -> debounced.
    private static final DebouncedWriter WRITER = new DebouncedWriter(
            () -> file, () -> GSON.toJson(muted, SET_TYPE));

    private static void save() {
        WRITER.markDirty();
    }
}
