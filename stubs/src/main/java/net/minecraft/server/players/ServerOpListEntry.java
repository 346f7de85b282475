// Stand-in (stubs/) for Minecraft's net.minecraft.server.players.ServerOpListEntry: an operator and their permission level.
package net.minecraft.server.players;

import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;

public class ServerOpListEntry extends StoredUserEntry<GameProfile> {
    private final int level;
    private final boolean bypassesPlayerLimit;

    public ServerOpListEntry(GameProfile user, int level, boolean bypassesPlayerLimit) {
        super(user);
        this.level = level;
        this.bypassesPlayerLimit = bypassesPlayerLimit;
    }

    public ServerOpListEntry(JsonObject json) {
        this(UserBanListEntry.profile(json), json.has("level") ? json.get("level").getAsInt() : 0,
                json.has("bypassesPlayerLimit") && json.get("bypassesPlayerLimit").getAsBoolean());
    }

    public int getLevel() {
        return level;
    }

    public boolean getBypassesPlayerLimit() {
        return bypassesPlayerLimit;
    }

    @Override
    protected void serialize(JsonObject json) {
        json.addProperty("uuid", getUser().getId().toString());
        json.addProperty("name", getUser().getName());
        json.addProperty("level", level);
        json.addProperty("bypassesPlayerLimit", bypassesPlayerLimit);
    }
}
