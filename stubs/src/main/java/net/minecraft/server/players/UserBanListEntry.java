// Stand-in (stubs/) for Minecraft's net.minecraft.server.players.UserBanListEntry: a banned player.
package net.minecraft.server.players;

import java.util.Date;
import java.util.UUID;

import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;

public class UserBanListEntry extends BanListEntry<GameProfile> {
    public UserBanListEntry(GameProfile user) {
        this(user, null, null, null, null);
    }

    public UserBanListEntry(GameProfile user, Date created, String source, Date expires, String reason) {
        super(user, created, source, expires, reason);
    }

    public UserBanListEntry(JsonObject json) {
        super(profile(json), json);
    }

    static GameProfile profile(JsonObject json) {
        if (!json.has("uuid") || !json.has("name")) return null;
        try {
            return new GameProfile(UUID.fromString(json.get("uuid").getAsString()), json.get("name").getAsString());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    protected void serialize(JsonObject json) {
        json.addProperty("uuid", getUser().getId().toString());
        json.addProperty("name", getUser().getName());
        super.serialize(json);
    }
}
