/*
 * Loads lowercase signature word lists from a JSON resource inside the jar when the class
 * initializes, one lookup per list, with a built-in default whenever the resource, its key or its
 * entries cannot be used. The accessor methods then merge a built-in list with a server config
 * list on every call, so config edits apply on the next call without reloading the file.
 */
package com.milatix.server.integrity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milatix.config.TridentConfig;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The signature lists the server matches against, loaded from the data file
 * {@code /assets/milatix/cheat_signatures.json} inside the jar. Each list falls back to a
 * built-in default when the file or its entry is missing or empty. These are substring /
 * literal matches.
 */
public final class CheatWords {

    private CheatWords() {
    }

    /**
     * Any exception falls through to the fallback. That includes a missing key, whose null array
     * makes the loop throw, and an element that cannot be read as a string. Either one discards
     * the whole list, and an empty array also yields the fallback.
     */
    private static List<String> load(String key, List<String> fallback) {
        try (InputStream in = CheatWords.class.getResourceAsStream("/assets/milatix/cheat_signatures.json")) {
            if (in == null) {
                return fallback;
            }
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            List<String> out = new ArrayList<>();
            for (JsonElement e : root.getAsJsonArray(key)) {
                // Locale.ROOT keeps lowercasing independent of the server's default locale.
                out.add(e.getAsString().toLowerCase(Locale.ROOT));
            }
            return out.isEmpty() ? fallback : List.copyOf(out);
        } catch (Exception e) {
            return fallback;
        }
    }

    /** Built-in signature lists. */
    public static final List<String> MOD_WORDS = load("modWords",
            List.of("xray", "killaura", "aimbot", "wurst", "freecam", "fullbright"));
    public static final List<String> KEYBIND_WORDS = load("keybindWords",
            List.of("xray", "killaura", "freecam", "fullbright"));
    public static final List<String> PACKAGE_PREFIXES = load("packagePrefixes",
            List.of("net.wurstclient", "meteordevelopment", "net.ccbluex", "baritone"));
    public static final List<String> PACK_MODEL_NAMES = load("packModelNames",
            List.of("diamond_ore", "gold_ore", "iron_ore", "ancient_debris"));
    public static final List<String> PACK_GROUND_MODELS = load("packGroundModels",
            List.of("stone", "dirt", "deepslate"));

    /** Effective (built-in + server-config) lists. */
    public static List<String> modWords() {
        return merged(MOD_WORDS, TridentConfig.BLOCKED_MOD_ID_SUBSTRINGS.get());
    }

    public static List<String> keybindWords() {
        return merged(KEYBIND_WORDS, TridentConfig.BLOCKED_KEYBIND_SUBSTRINGS.get());
    }

    public static List<String> packagePrefixes() {
        return merged(PACKAGE_PREFIXES, TridentConfig.BLOCKED_PACKAGE_PREFIXES.get());
    }

    private static List<String> merged(List<String> builtIn, List<? extends String> fromConfig) {
        // Built-in entries come first and duplicates collapse in first-seen order. For example,
        // [xray, killaura] merged with config [" XRay ", "esp"] gives [xray, killaura, esp],
        // because " XRay " strips and lowercases to the existing "xray".
        Set<String> out = new LinkedHashSet<>(builtIn);
        for (String s : fromConfig) {
            if (s != null && !s.isBlank()) {
                out.add(s.strip().toLowerCase(Locale.ROOT));
            }
        }
        // A new mutable list is returned on each call, so callers never alter the shared built-in
        // lists.
        return new ArrayList<>(out);
    }
}
