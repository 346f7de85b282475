// Stand-in (stubs/) for Minecraft's net.minecraft.server.players.ServerOpList: ops.json.
package net.minecraft.server.players;

import java.nio.file.Path;

import com.mojang.authlib.GameProfile;

public class ServerOpList extends StoredUserList<GameProfile, ServerOpListEntry> {
    /**
     * Takes a Path here; the game's list takes a File.
     */
    public ServerOpList(Path file) {
        super(file, ServerOpListEntry::new);
    }

    @Override
    protected String getKeyForUser(GameProfile user) {
        return user.getId().toString();
    }
}
