// Stand-in (stubs/) for Minecraft's net.minecraft.server.players.StoredUserList: a JSON file of user entries (ops.json, banned-players.json), saved on change.
package net.minecraft.server.players;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import com.google.gson.*;

public abstract class StoredUserList<K, V extends StoredUserEntry<K>> {
    private final Path file;
    private final Map<String, V> map = new LinkedHashMap<>();

    protected StoredUserList(Path file, Function<JsonObject, V> reader) {
        this.file = file;
        try {
            if (Files.isRegularFile(file)) {
                // The file is read in the constructor here, while Minecraft's list loads only when
                // its load method is called.
                for (JsonElement e : JsonParser.parseString(Files.readString(file)).getAsJsonArray()) m_11381_(reader.apply(e.getAsJsonObject()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    protected abstract String getKeyForUser(K user);

    /** add (the file is saved) */
    public void m_11381_(V entry) {
        map.put(getKeyForUser(entry.getUser()), entry);
        JsonArray array = new JsonArray();
        for (V v : map.values()) {
            JsonObject o = new JsonObject();
            v.serialize(o);
            array.add(o);
        }
        try {
            Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(array));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The user's entry, null when none or expired. */
    public V get(K user) {
        V v = map.get(getKeyForUser(user));
        return v == null || v.hasExpired() ? null : v;
    }

    public boolean contains(K user) {
        return get(user) != null;
    }
}
