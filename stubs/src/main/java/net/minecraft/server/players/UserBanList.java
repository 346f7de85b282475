// Stand-in (stubs/) for Minecraft's net.minecraft.server.players.UserBanList: banned-players.json.
package net.minecraft.server.players;

import java.nio.file.Path;

import com.mojang.authlib.GameProfile;

public class UserBanList extends StoredUserList<GameProfile, UserBanListEntry> {
    /**
     * Takes a Path here; the game's list takes a File.
     */
    public UserBanList(Path file) {
        super(file, UserBanListEntry::new);
    }

    @Override
    protected String getKeyForUser(GameProfile user) {
        return user.getId().toString();
    }
}
