// Stand-in (stubs/) for Minecraft's net.minecraft.server.players.BanListEntry: when, by whom, until when and why.
package net.minecraft.server.players;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.google.gson.JsonObject;

public abstract class BanListEntry<T> extends StoredUserEntry<T> {
    public static final String EXPIRES_NEVER = "forever";

    protected final Date created;
    protected final String source;
    protected final Date expires;
    protected final String reason;

    protected BanListEntry(T user, Date created, String source, Date expires, String reason) {
        super(user);
        this.created = created == null ? new Date() : created;
        this.source = source == null ? "(Unknown)" : source;
        this.expires = expires;
        this.reason = reason == null ? "Banned by an operator." : reason;
    }

    protected BanListEntry(T user, JsonObject json) {
        this(user, parse(json, "created"), json.has("source") ? json.get("source").getAsString() : null,
                parse(json, "expires"), json.has("reason") ? json.get("reason").getAsString() : null);
    }

    static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.ROOT);
    }

    private static Date parse(JsonObject json, String key) {
        if (!json.has(key)) return null;
        try {
            return format().parse(json.get(key).getAsString());
        } catch (ParseException e) {
            return null;
        }
    }

    public Date getCreated() {
        return created;
    }

    public String getSource() {
        return source;
    }

    public Date getExpires() {
        return expires;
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
        json.addProperty("created", format().format(created));
        json.addProperty("source", source);
        json.addProperty("expires", expires == null ? EXPIRES_NEVER : format().format(expires));
        json.addProperty("reason", reason);
    }
}
