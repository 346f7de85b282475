package com.milatix.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.milatix.server.staff.Permission;
import com.milatix.server.staff.Rank;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Trident staff ranks, kept by the admin in config/milatix/staff.json as an object from player
 * UUID to rank name, e.g. {@code {"069a79f4-44e9-4726-a5be-fca90e38aaf5": "MODERATOR"}}. Read by
 * {@link #load()} at server start; edits need a restart. Ops are not listed here: the callers
 * check permission levels themselves.
 */
public final class StaffAccess {
    private static final Logger LOGGER = Logger.getLogger("milatix");

    /** Replaced whole on load, so readers never see a half-filled map. */
    private static volatile Map<UUID, Rank> ranks = Map.of();

    private StaffAccess() {}

    /** Reads config/milatix/staff.json; a missing file means no staff ranks. */
    public static void load() {
        Map<UUID, Rank> loaded = new HashMap<>();
        Path file = FMLPaths.CONFIGDIR.get().resolve("milatix").resolve("staff.json");
        if (Files.exists(file)) {
            try {
                JsonElement root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8));
                if (root.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : root.getAsJsonObject().entrySet()) {
                        try {
                            loaded.put(UUID.fromString(e.getKey().trim()),
                                    Rank.valueOf(e.getValue().getAsString().trim().toUpperCase(Locale.ROOT)));
                        } catch (RuntimeException bad) {
                            // One bad line skips that entry only.
                            LOGGER.warning("[milatix] staff.json: skipped '" + e.getKey() + "': " + e.getValue()
                                    + " (needs a player UUID and one of HELPER, MODERATOR, ADMIN)");
                        }
                    }
                }
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "[milatix] Failed to read " + file + " -- no staff ranks", e);
                loaded.clear();
            }
        }
        ranks = Map.copyOf(loaded);
        if (!loaded.isEmpty()) {
            LOGGER.info("[milatix] " + loaded.size() + " staff rank(s) loaded from " + file);
        }
    }

    /** The player's staff rank, or null for players who are not staff. */
    public static Rank rankOf(ServerPlayer player) {
        return ranks.get(player.m_20148_());
    }

    /** Whether the player's rank holds the permission (false for non-staff). */
    public static boolean has(ServerPlayer player, Permission perm) {
        return perm.heldBy(rankOf(player));
    }
}
