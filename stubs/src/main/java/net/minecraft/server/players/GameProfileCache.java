// Stand-in (stubs/) for Minecraft's net.minecraft.server.players.GameProfileCache: names and ids of players seen (usercache.json).
package net.minecraft.server.players;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.logging.Logger;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

public class GameProfileCache {
    private static final Logger LOGGER = Logger.getLogger("minecraft");

    private final Path file;
    private final Map<String, GameProfile> byName = new LinkedHashMap<>();
    private final Map<UUID, GameProfile> byId = new LinkedHashMap<>();

    public GameProfileCache(Path file) {
        this.file = file;
        load();
    }

    public synchronized void add(GameProfile profile) {
        GameProfile old = byId.put(profile.getId(), profile);
        if (old != null) byName.remove(old.getName().toLowerCase(Locale.ROOT));
        byName.put(profile.getName().toLowerCase(Locale.ROOT), profile);
        save();
    }

    /** get(name): case-insensitive. */
    public synchronized Optional<GameProfile> m_10996_(String name) {
        return Optional.ofNullable(byName.get(name.toLowerCase(Locale.ROOT)));
    }

    public synchronized Optional<GameProfile> get(UUID id) {
        return Optional.ofNullable(byId.get(id));
    }

    private void load() {
        if (!Files.isRegularFile(file)) return;
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonElement root = JsonParser.parseReader(r);
            if (!root.isJsonArray()) return;
            for (JsonElement e : root.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                GameProfile p = new GameProfile(UUID.fromString(o.get("uuid").getAsString()), o.get("name").getAsString());
                byId.put(p.getId(), p);
                byName.put(p.getName().toLowerCase(Locale.ROOT), p);
            }
        } catch (IOException | RuntimeException e) {
            LOGGER.warning("Failed to load profile cache " + file + ": " + e);
        }
    }

    public synchronized void save() {
        JsonArray array = new JsonArray();
        for (GameProfile p : byId.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("name", p.getName());
            o.addProperty("uuid", p.getId().toString());
            array.add(o);
        }
        try {
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                new GsonBuilder().create().toJson(array, w);
            }
        } catch (IOException e) {
            LOGGER.warning("Failed to save profile cache " + file + ": " + e);
        }
    }
}
