// Stand-in (stubs/) for Minecraft's net.minecraft.server.players.StoredUserList: a user list kept in a JSON file (ops.json, banned-players.json).
package net.minecraft.server.players;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public abstract class StoredUserList<K, V extends StoredUserEntry<K>> {
    private static final Logger LOGGER = Logger.getLogger("minecraft");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path file;
    private final Map<String, V> map = new LinkedHashMap<>();

    protected StoredUserList(Path file) {
        this.file = file;
    }

    public Path getFile() {
        return file;
    }

    protected abstract String getKeyForUser(K user);

    protected abstract V createEntry(JsonObject json);

    /** add (and save) */
    public void m_11381_(V entry) {
        map.put(getKeyForUser(entry.getUser()), entry);
        trySave();
    }

    public void add(V entry) {
        m_11381_(entry);
    }

    public V get(K user) {
        removeExpired();
        return map.get(getKeyForUser(user));
    }

    public void remove(K user) {
        map.remove(getKeyForUser(user));
        trySave();
    }

    public boolean contains(K user) {
        removeExpired();
        return map.containsKey(getKeyForUser(user));
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public Collection<V> getEntries() {
        removeExpired();
        return new ArrayList<>(map.values());
    }

    private void removeExpired() {
        List<String> gone = new ArrayList<>();
        for (Map.Entry<String, V> e : map.entrySet()) {
            if (e.getValue().hasExpired()) gone.add(e.getKey());
        }
        if (gone.isEmpty()) return;
        gone.forEach(map::remove);
        trySave();
    }

    private void trySave() {
        try {
            save();
        } catch (IOException e) {
            LOGGER.warning("Could not save the list after adding a user: " + e);
        }
    }

    public void save() throws IOException {
        JsonArray array = new JsonArray();
        for (V v : map.values()) {
            JsonObject o = new JsonObject();
            v.serialize(o);
            array.add(o);
        }
        if (file.getParent() != null) Files.createDirectories(file.getParent());
        try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            GSON.toJson(array, w);
        }
    }

    public void load() throws IOException {
        if (!Files.isRegularFile(file)) return;
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonElement root = JsonParser.parseReader(r);
            map.clear();
            if (!root.isJsonArray()) return;
            for (JsonElement e : root.getAsJsonArray()) {
                V v = createEntry(e.getAsJsonObject());
                if (v != null && v.getUser() != null) map.put(getKeyForUser(v.getUser()), v);
            }
        }
    }
}
