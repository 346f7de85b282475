package com.milatix.server.capture;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.milatix.server.persist.DebouncedWriter;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Screenshot consent log. Persists which players accepted the screenshot consent
 * screen and which declined it, keyed by player UUID so renames are handled.
 *
 * Readable view: config/milatix/consent_log.txt (username -> answer + time).
 * Machine data:  config/milatix/consent_log.json (source of truth).
 */
public final class ConsentLog {
    /**
     * All persisted state here is static and shared, so load() must run before get, record or
     * declined are used.
     */
    private static final Logger LOGGER = Logger.getLogger("milatix");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type LIST_TYPE = new TypeToken<ArrayList<Entry>>() {}.getType();
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * One answer per player UUID; record() replaces the fields in place rather than appending a
     * second entry.
     */
    public static final class Entry {
        public String uuid;
        public String name;
        public boolean accepted;    // true = agreed to screenshots
        public boolean auto;        // true = counted as accepted without an answer
        public int version;         // consent version the answer was given for
        public long timeMillis;
    }

    /**
     * Holds at most one entry per uuid as long as entries only arrive through record(); a JSON
     * file with duplicates is loaded as-is, and get() then returns the first match.
     */
    private static final List<Entry> entries = new ArrayList<>();
    private static Path dir;

    private ConsentLog() {}

    /** Loads the JSON source of truth. */
    public static void load() {
        // Clearing first makes a reload replace the in-memory log instead of merging into it.
        entries.clear();
        dir = FMLPaths.CONFIGDIR.get().resolve("milatix");
        Path json = dir.resolve("consent_log.json");
        // A missing file means nobody has answered yet, so the log stays empty.
        if (!Files.exists(json)) return;
        try {
            List<Entry> loaded = GSON.fromJson(Files.readString(json, StandardCharsets.UTF_8), LIST_TYPE);
            // Gson returns null for an empty file, which is treated like a missing one.
            if (loaded != null) entries.addAll(loaded);
        } catch (Exception e) {
            // A broken file is logged and the log starts empty; the next record() will overwrite
            // the file with only the new answers.
            LOGGER.log(Level.WARNING, "[milatix] Failed to read " + json, e);
        }
    }

    /** The logged entry for a player, or null if they have never answered. */
    public static Entry get(String uuid) {
        for (Entry e : entries) {
            // A linear scan is used, so each lookup costs time proportional to the number of
            // players ever logged.
            if (e.uuid.equals(uuid)) return e;
        }
        return null;
    }

    /** Snapshot of every player who declined consent. */
    public static List<Entry> declined() {
        List<Entry> out = new ArrayList<>();
        for (Entry e : entries) if (!e.accepted) out.add(e);
        return out;
    }

    /**
     * Records an answer, replacing any previous one for the same player so the
     * file always reflects their current choice. Returns true if the answer
     * actually changed (or is new), and writes the file in that case.
     */
    public static boolean record(String uuid, String name, boolean accepted, boolean auto, int version) {
        Entry e = get(uuid);
        // A change to auto alone does not count as a new answer, so the existing auto flag and
        // time are kept.
        if (e != null && e.accepted == accepted && e.version == version && name.equals(e.name)) {
            return false; // already logged this exact answer
        }
        if (e == null) {
            e = new Entry();
            e.uuid = uuid;
            entries.add(e);
        }
        e.name = name;
        e.accepted = accepted;
        e.auto = auto;
        e.version = version;
        // The time is refreshed on every real change, so it shows when the current answer was
        // given, not the first one.
        e.timeMillis = System.currentTimeMillis();
        save();
        return true;
    }

    /**
     * The dir supplier returns null until load() has run, so writes requested before load have no
     * target path.
     */
    private static final DebouncedWriter JSON_WRITER = new DebouncedWriter(
            () -> dir == null ? null : dir.resolve("consent_log.json"),
            () -> GSON.toJson(entries, LIST_TYPE));
    private static final DebouncedWriter TEXT_WRITER = new DebouncedWriter(
            () -> dir == null ? null : dir.resolve("consent_log.txt"),
            ConsentLog::readableLog);

    /** Coalesces bursts into one JSON + one TXT write at the next debounce tick. */
    private static void save() {
        JSON_WRITER.markDirty();
        TEXT_WRITER.markDirty();
    }

    private static String readableLog() {
        List<Entry> sorted = new ArrayList<>(entries);
        // Sorting by lowercased name groups players case-insensitively; an entry with a null name
        // would throw here.
        sorted.sort(Comparator.comparing(x -> x.name.toLowerCase()));
        StringBuilder sb = new StringBuilder();
        sb.append("Trident screenshot consent log (rewritten automatically - edit consent_log.json, not this file)\n");
        sb.append("Username | Answer | When | Consent version\n");
        sb.append("-----------------------------------------------\n");
        // A fresh formatter per call avoids sharing one SimpleDateFormat, which is not
        // thread-safe, with the writer thread.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (Entry e : sorted) {
            sb.append(e.name).append(" | ")
                    .append(e.accepted ? (e.auto ? "ACCEPTED (auto, no answer)" : "ACCEPTED") : "DECLINED")
                    .append(" | ").append(format.format(new Date(e.timeMillis)))
                    .append(" | v").append(e.version).append('\n');
        }
        return sb.toString();
    }
}
