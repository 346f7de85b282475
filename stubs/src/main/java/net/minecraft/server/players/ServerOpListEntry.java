// Stand-in (stubs/) for Minecraft's net.minecraft.server.players.ServerOpListEntry: an operator and its permission level.
package net.minecraft.server.players;

import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;

public class ServerOpListEntry extends StoredUserEntry<GameProfile> {
    private final int level;

    public ServerOpListEntry(GameProfile user, int level) {
        super(user);
        this.level = level;
    }

    ServerOpListEntry(JsonObject json) {
        this(profile(json), json.get("level").getAsInt());
    }

    public int getLevel() {
        return level;
    }

    @Override
    protected void serialize(JsonObject json) {
        putProfile(json, getUser());
        // No bypassesPlayerLimit field is stored or written, unlike Minecraft's operator entry.
        json.addProperty("level", level);
    }
}
