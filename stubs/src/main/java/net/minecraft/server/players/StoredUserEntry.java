// Stand-in (stubs/) for Minecraft's net.minecraft.server.players.StoredUserEntry: one entry of a JSON user list.
package net.minecraft.server.players;

import java.util.UUID;

import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;

public abstract class StoredUserEntry<T> {
    private final T user;

    protected StoredUserEntry(T user) {
        this.user = user;
    }

    public T getUser() {
        return user;
    }

    boolean hasExpired() {
        return false;
    }

    protected abstract void serialize(JsonObject json);

    static GameProfile profile(JsonObject json) {
        return new GameProfile(UUID.fromString(json.get("uuid").getAsString()), json.get("name").getAsString());
    }

    static void putProfile(JsonObject json, GameProfile p) {
        json.addProperty("uuid", p.getId().toString());
        json.addProperty("name", p.getName());
    }
}
