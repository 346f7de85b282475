// Stand-in (stubs/) for Minecraft's net.minecraft.server.players.UserBanListEntry: a banned player, with when, by whom, until when and why.
package net.minecraft.server.players;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;

public class UserBanListEntry extends StoredUserEntry<GameProfile> {
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss Z";
    private final Date created, expires;
    private final String source, reason;

    public UserBanListEntry(GameProfile user, Date created, String source, Date expires, String reason) {
        super(user);
        this.created = created == null ? new Date() : created;
        this.source = source == null ? "(Unknown)" : source;
        this.expires = expires;
        this.reason = reason == null ? "Banned by an operator." : reason;
    }

    UserBanListEntry(JsonObject json) {
        // Every field must be present in the JSON here, whereas Minecraft's entry falls back to
        // its defaults when a field is missing.
        this(profile(json), date(json, "created"), json.get("source").getAsString(), date(json, "expires"), json.get("reason").getAsString());
    }

    private static Date date(JsonObject json, String key) {
        try {
            return new SimpleDateFormat(FORMAT).parse(json.get(key).getAsString());
        } catch (ParseException e) {
            return null;
        }
    }

    public String getReason() {
        return reason;
    }

    @Override
    boolean hasExpired() {
        return expires != null && expires.before(new Date());
    }

    @Override
    protected void serialize(JsonObject json) {
        putProfile(json, getUser());
        json.addProperty("created", new SimpleDateFormat(FORMAT).format(created));
        json.addProperty("source", source);
        json.addProperty("expires", expires == null ? "forever" : new SimpleDateFormat(FORMAT).format(expires));
        json.addProperty("reason", reason);
    }
}
