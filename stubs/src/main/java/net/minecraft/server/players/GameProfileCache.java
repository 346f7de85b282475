// Stand-in (stubs/) for Minecraft's net.minecraft.server.players.GameProfileCache: names and UUIDs of players seen (usercache.json).
package net.minecraft.server.players;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;

import com.google.gson.*;
import com.mojang.authlib.GameProfile;

public class GameProfileCache {
    private final Path file;
    private final Map<String, GameProfile> byName = new LinkedHashMap<>();

    public GameProfileCache(Path file) {
        this.file = file;
        try {
            if (Files.isRegularFile(file)) {
                for (JsonElement e : JsonParser.parseString(Files.readString(file)).getAsJsonArray()) add(StoredUserEntry.profile(e.getAsJsonObject()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Remembers a profile (the file is saved). */
    public synchronized void add(GameProfile profile) {
        byName.values().removeIf(p -> p.getId().equals(profile.getId()));
        // Entries here never expire, unlike Minecraft's cache, which stores an expiry date with
        // each profile and ignores stale ones.
        byName.put(profile.getName().toLowerCase(Locale.ROOT), profile);
        JsonArray array = new JsonArray();
        for (GameProfile p : byName.values()) {
            JsonObject o = new JsonObject();
            StoredUserEntry.putProfile(o, p);
            array.add(o);
        }
        try {
            Files.writeString(file, array.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** get(name): case-insensitive. */
    public synchronized Optional<GameProfile> m_10996_(String name) {
        return Optional.ofNullable(byName.get(name.toLowerCase(Locale.ROOT)));
    }
}
