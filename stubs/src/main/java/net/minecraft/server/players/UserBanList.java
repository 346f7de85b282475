// Stand-in (stubs/) for Minecraft's net.minecraft.server.players.UserBanList: banned-players.json.
package net.minecraft.server.players;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;

public class UserBanList extends StoredUserList<GameProfile, UserBanListEntry> {
    public UserBanList(Path file) {
        super(file);
    }

    @Override
    protected String getKeyForUser(GameProfile user) {
        return user.getId().toString();
    }

    @Override
    protected UserBanListEntry createEntry(JsonObject json) {
        return new UserBanListEntry(json);
    }

    /** isBanned (expired bans no longer count) */
    public boolean m_11406_(GameProfile profile) {
        return contains(profile);
    }

    public List<String> getUserList() {
        List<String> names = new ArrayList<>();
        for (UserBanListEntry e : getEntries()) names.add(e.getUser().getName());
        return names;
    }
}
