package com.milatix.server.detect;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Per-check switches and actions set by an admin in config/milatix/checks.json. The file is an
 * object keyed by {@link Check#id} (the constant name works too); each value is either a boolean
 * (the switch) or an object with an optional {@code "enabled"} boolean and an optional
 * {@code "action"} ({@link Action} name, or {@code "DEFAULT"} for the config's
 * detectionAction):
 *
 * <pre>{ "nuker": false, "blockReach": { "action": "KICK" }, "chatSpam": { "enabled": true, "action": "FLAG" } }</pre>
 *
 * A check the file does not mention is on and uses the config's action. Read by {@link #load()} at
 * server start; edits need a restart.
 */
public final class CheckSettings {
    private static final Logger LOGGER = Logger.getLogger("milatix");

    /**
     * Replaced whole on load, so readers on the server thread never see a half-filled map.
     */
    private static volatile Map<Check, Boolean> enabled = new EnumMap<>(Check.class);
    private static volatile Map<Check, Action> actions = new EnumMap<>(Check.class);

    private CheckSettings() {}

    /** Reads config/milatix/checks.json; a missing file means no overrides. */
    public static void load() {
        Map<Check, Boolean> on = new EnumMap<>(Check.class);
        Map<Check, Action> act = new EnumMap<>(Check.class);
        Path file = FMLPaths.CONFIGDIR.get().resolve("milatix").resolve("checks.json");
        if (Files.exists(file)) {
            try {
                JsonElement root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8));
                // An empty file parses to JSON null and means no overrides.
                if (root.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : root.getAsJsonObject().entrySet()) {
                        read(file, e.getKey(), e.getValue(), on, act);
                    }
                }
            } catch (Exception e) {
                // A broken file leaves every check on with the config's action.
                LOGGER.log(Level.WARNING, "[milatix] Failed to read " + file + " -- no per-check overrides", e);
                on.clear();
                act.clear();
            }
        }
        enabled = on;
        actions = act;
        if (!on.isEmpty() || !act.isEmpty()) {
            LOGGER.info("[milatix] Per-check overrides from " + file + ": " + on.size()
                    + " switch(es), " + act.size() + " action(s).");
        }
    }

    private static void read(Path file, String key, JsonElement value, Map<Check, Boolean> on,
            Map<Check, Action> act) {
        Check check = Check.byName(key);
        if (check == null) {
            LOGGER.warning("[milatix] " + file.getFileName() + ": unknown check '" + key + "' ignored");
            return;
        }
        if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()) {
            on.put(check, value.getAsBoolean());
            return;
        }
        if (!value.isJsonObject()) {
            LOGGER.warning("[milatix] " + file.getFileName() + ": '" + key + "' must be true, false or an object");
            return;
        }
        JsonObject o = value.getAsJsonObject();
        if (o.has("enabled") && !o.get("enabled").isJsonNull()) {
            on.put(check, o.get("enabled").getAsBoolean());
        }
        if (o.has("action") && !o.get("action").isJsonNull()) {
            String name = o.get("action").getAsString().trim().toUpperCase(Locale.ROOT);
            // "DEFAULT" (or blank) keeps the config's detectionAction.
            if (name.isEmpty() || name.equals("DEFAULT")) return;
            try {
                act.put(check, Action.valueOf(name));
            } catch (IllegalArgumentException e) {
                LOGGER.warning("[milatix] " + file.getFileName() + ": '" + key + "' has unknown action '"
                        + name + "' -- using the config's action");
            }
        }
    }

    /** Whether the check runs: the admin's switch, else on. */
    public static boolean enabled(Check c) {
        Boolean b = enabled.get(c);
        return b == null || b;
    }

    /** The admin's switch for the check, or null when the file does not set one. */
    public static Boolean explicitEnabled(Check c) {
        return enabled.get(c);
    }

    /** The admin's action for the check, or null when the config's detectionAction applies. */
    public static Action actionOverride(Check c) {
        return actions.get(c);
    }
}
