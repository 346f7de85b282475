package com.milatix.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Staff reports, read from config/milatix/reports.json (a JSON array of {@link ReportRecord}).
 * The screenshot store asks it which screenshots are evidence, so expiry never deletes them.
 */
public final class ReportStore {
    private static final Logger LOGGER = Logger.getLogger("milatix");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type LIST_TYPE = new TypeToken<ArrayList<ReportRecord>>() {}.getType();

    /** Replaced whole on load. */
    private static volatile List<ReportRecord> reports = List.of();

    private ReportStore() {}

    /** Reads the reports file; a missing file means no reports. */
    public static void load() {
        Path file = FMLPaths.CONFIGDIR.get().resolve("milatix").resolve("reports.json");
        List<ReportRecord> loaded = new ArrayList<>();
        if (Files.exists(file)) {
            try {
                List<ReportRecord> read = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), LIST_TYPE);
                // Gson returns null for an empty file; null array entries are dropped.
                if (read != null) {
                    for (ReportRecord r : read) if (r != null) loaded.add(r);
                }
            } catch (Exception e) {
                // The reports already held are kept, so a file broken by a hand edit does not
                // release their screenshots to expiry.
                LOGGER.log(Level.WARNING, "[milatix] Failed to read " + file + " -- keeping the "
                        + reports.size() + " report(s) already loaded", e);
                return;
            }
        }
        reports = List.copyOf(loaded);
    }

    /** Every loaded report (an unmodifiable snapshot). */
    public static List<ReportRecord> all() {
        return reports;
    }
}
