package com.milatix.server.capture;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.milatix.server.ReportRecord;
import com.milatix.server.ReportStore;
import com.milatix.server.persist.DebouncedWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.minecraft.Util;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Registry and on-disk store of captured screenshots. The JPEG files live in
 * config/milatix/screenshots/<playerName>_<uuid8>/<id>.jpg, grouped by player; a single
 * index file there records each screenshot's metadata so the list survives a
 * server restart.
 */
public final class ScreenshotStore {
    private static final Logger LOGGER = Logger.getLogger("milatix");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type LIST_TYPE = new TypeToken<ArrayList<Record>>() {}.getType();

    public static final class Record {
        public long id;
        public String playerUuid;
        public String playerName;
        public String requestedBy;
        public String reason;
        public long timeMillis;
        public long sizeBytes;
    }

    private static final List<Record> records = new ArrayList<>();
    /**
     * Ids come from one counter; load() raises it past the highest stored id, so after a restart
     * new ids never reuse an existing one.
     */
    private static long nextId = 1;
    private static Path dir;

    private ScreenshotStore() {}

    /** Loads the persisted index and prepares the directory. */
    public static void load() {
        records.clear();
        // Screenshots live one level below the consent and alert files, in their own screenshots
        // folder.
        dir = FMLPaths.CONFIGDIR.get().resolve("milatix").resolve("screenshots");
        Path index = dir.resolve("screenshots_index.json");
        if (!Files.exists(index)) return;
        try {
            List<Record> loaded = GSON.fromJson(Files.readString(index, StandardCharsets.UTF_8), LIST_TYPE);
            if (loaded != null) records.addAll(loaded);
            // Example: stored ids 3, 7 and 5 leave nextId at 8.
            for (Record r : records) nextId = Math.max(nextId, r.id + 1);
            // Move flat-layout files into their per-player folders now that names are known.
            migrateFlatFiles();
        } catch (Exception e) {
            // On a read failure, any records parsed before the error stay in memory, and the
            // flat-file move is skipped until the next load.
            LOGGER.log(Level.WARNING, "[milatix] Failed to read " + index + " -- starting with no screenshots", e);
        }
    }

    public static Path directory() {
        return dir;
    }

    /** Folder name for a player's screenshots: "<playerName>_<first 8 of uuid>". */
    public static String folderFor(String playerName, String playerUuid) {
        // Anything outside letters, digits and underscore becomes "_", so names cannot add path
        // separators. Example: "a.b" gives "a_b".
        String safe = (playerName == null ? "unknown" : playerName).replaceAll("[^A-Za-z0-9_]", "_");
        // Uuids shorter than 8 characters are used whole; a null uuid leaves the folder name
        // ending in "_".
        String shortId = playerUuid == null ? "" : playerUuid.substring(0, Math.min(8, playerUuid.length()));
        return safe + "_" + shortId;
    }

    /** Where to write a newly captured screenshot's JPEG (creates nothing - the caller writes the file). */
    public static Path newFileFor(long id, String playerName, String playerUuid) {
        // Only resolves a path; the per-player folder may not exist yet.
        return dir.resolve(folderFor(playerName, playerUuid)).resolve(id + ".jpg");
    }

    /** File of a stored screenshot: the per-player folder first, then the pre-migration flat path. */
    public static Path fileFor(long id) {
        Record r = byId(id);
        if (r != null) {
            Path p = dir.resolve(folderFor(r.playerName, r.playerUuid)).resolve(id + ".jpg");
            if (Files.exists(p)) return p;
            Path legacy = dir.resolve(id + ".jpg"); // pre-migration layout
            if (Files.exists(legacy)) return legacy;
            // When neither file exists, the per-player path is returned so callers get the
            // expected location rather than null.
            return p;
        }
        // Ids with no record still map to the flat layout.
        return dir.resolve(id + ".jpg");
    }

    public static long reserveId() {
        // Not synchronized; ids are handed out by a plain increment of the shared counter.
        return nextId++;
    }

    public static List<Record> all() {
        // Returns an immutable copy, so callers cannot change the registry and later changes do
        // not show through.
        return List.copyOf(records);
    }

    public static Record byId(long id) {
        for (Record r : records) if (r.id == id) return r;
        return null;
    }

    /** Registers a captured screenshot and persists the index. */
    public static void add(Record r) {
        records.add(r);
        saveIndex();
    }

    /** Removes a screenshot from the store and deletes its file from disk. */
    public static void delete(long id) {
        Record r = byId(id);
        if (r == null) return;
        // The record is removed before the files are deleted, so lookups stop finding it at once
        // even if deletion lags.
        records.remove(r);
        deleteFilesAsync(filesOf(r));
        saveIndex();
    }

    /** Both layouts an id can live at: per-player folder, then the pre-migration flat path. */
    private static List<Path> filesOf(Record r) {
        // Both paths are returned because a file may not have been moved by the flat-file
        // migration yet.
        return List.of(dir.resolve(folderFor(r.playerName, r.playerUuid)).resolve(r.id + ".jpg"),
                dir.resolve(r.id + ".jpg"));
    }

    /** Deletes JPEGs (and now-empty player folders) on a background executor so a
     * slow disk does not stall the caller. Removal from the in-memory registry
     * already happened. */
    private static void deleteFilesAsync(List<Path> files) {
        Util.m_183992_().execute(() -> {
            for (Path file : files) {
                try {
                    // A path that does not exist is skipped, including the second of the two
                    // layout paths.
                    if (!Files.deleteIfExists(file)) continue;
                    Path parent = file.getParent(); // remove the player folder once it's empty
                    // Never removes the screenshots root itself. Deleting a non-empty folder
                    // throws, and that exception is ignored on purpose.
                    if (parent != null && !parent.equals(dir)) {
                        try { Files.delete(parent); } catch (IOException ignored) { /* still has files */ }
                    }
                } catch (IOException e) {
                    LOGGER.log(Level.WARNING, "[milatix] Failed to delete screenshot file " + file, e);
                }
            }
        });
    }

    /** Moves pre-per-player-folder screenshots (<id>.jpg directly under the dir) into
     * their player folder once names are known. Cheap when there is nothing to do. */
    private static void migrateFlatFiles() {
        for (Record r : records) {
            Path legacy = dir.resolve(r.id + ".jpg");
            if (!Files.exists(legacy)) continue;
            Path target = newFileFor(r.id, r.playerName, r.playerUuid);
            try {
                Files.createDirectories(target.getParent());
                // REPLACE_EXISTING lets the flat file win over a copy already in the player
                // folder.
                Files.move(legacy, target, StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                LOGGER.log(Level.WARNING, "[milatix] Could not move screenshot " + r.id
                        + " into its player folder", e);
            }
        }
    }

    /**
     * Deletes expired screenshots (older than {@code cutoffMillis}). A screenshot
     * still attached to a staff report is kept so its evidence is never
     * auto-deleted. Returns how many were removed.
     */
    public static int expireOlderThan(long cutoffMillis) {
        Set<Long> inUse = new HashSet<>();
        // Screenshots referenced by any report are collected first, so expiry never removes report
        // evidence.
        for (ReportRecord report : ReportStore.all()) inUse.add(report.screenshotId);
        List<Path> files = new ArrayList<>();
        int removed = 0;
        Iterator<Record> it = records.iterator();
        while (it.hasNext()) {
            Record r = it.next();
            if (r.timeMillis < cutoffMillis && !inUse.contains(r.id)) {
                files.addAll(filesOf(r));
                // Removing through the iterator avoids a concurrent modification error while
                // scanning records.
                it.remove();
                removed++;
            }
        }
        // With nothing expired, no index write is scheduled.
        if (removed == 0) return 0;
        deleteFilesAsync(files);
        saveIndex();
        return removed;
    }

    private static boolean referencedByReport(long screenshotId) {
        for (ReportRecord report : ReportStore.all()) {
            if (report.screenshotId == screenshotId) return true;
        }
        return false;
    }

    // Coalesces per-capture/expiry index writes until the next debounce tick.
    private static final DebouncedWriter WRITER = new DebouncedWriter(
            () -> dir == null ? null : dir.resolve("screenshots_index.json"),
            () -> GSON.toJson(records, LIST_TYPE));

    private static void saveIndex() {
        WRITER.markDirty();
    }
}
