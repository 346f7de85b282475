// Stand-in (stubs/) for Minecraft's net.minecraft.server.players.PlayerList: the online players, ops and bans, and their saved data (world/playerdata).
package net.minecraft.server.players;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final UserBanList bans;
    private final ServerOpList ops;
    /**
     * View and simulation distance are fixed at 3 here and never change, while Minecraft takes
     * them from the server settings.
     */
    private int viewDistance = 3;
    private int simulationDistance = 3;

    public PlayerList(MinecraftServer server) {
        this.server = server;
        this.bans = new UserBanList(server.getServerDirectory().resolve("banned-players.json"));
        this.ops = new ServerOpList(server.getServerDirectory().resolve("ops.json"));
    }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() {
        return players;
    }

    /** getPlayer(uuid) */
    public ServerPlayer m_11259_(UUID id) {
        return players.stream().filter(p -> p.m_20148_().equals(id)).findFirst().orElse(null);
    }

    /** getPlayerByName (case-insensitive) */
    public ServerPlayer m_11255_(String name) {
        return players.stream().filter(p -> p.m_36316_().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** getPlayerCount */
    public int m_11309_() {
        return players.size();
    }

    /** getViewDistance */
    public int m_11312_() {
        return viewDistance;
    }

    /** getSimulationDistance */
    public int m_184213_() {
        return simulationDistance;
    }

    /** getBans */
    public UserBanList m_11295_() {
        return bans;
    }

    public ServerOpList getOps() {
        return ops;
    }

    /** op: adds to ops.json at the operator level (4). */
    public void m_5749_(GameProfile profile) {
        ops.m_11381_(new ServerOpListEntry(profile, 4));
    }

    /** isOp */
    public boolean m_11303_(GameProfile profile) {
        return ops.contains(profile);
    }

    /** A line to every player and the console. */
    public void broadcastSystemMessage(Component message) {
        server.m_213846_(message);
        for (ServerPlayer p : new ArrayList<>(players)) p.m_213846_(message);
    }

    public void placeNewPlayer(ServerPlayer player) {
        // Joining here only adds the player to the list and announces them, while Minecraft's
        // placeNewPlayer also sends the login packets and adds the player to the level.
        players.add(player);
        broadcastSystemMessage(Component.m_237113_(player.m_36316_().getName() + " joined the game").m_130940_(ChatFormatting.YELLOW));
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
        broadcastSystemMessage(Component.m_237113_(player.m_36316_().getName() + " left the game").m_130940_(ChatFormatting.YELLOW));
    }

    private File dataFile(GameProfile profile) {
        return server.m_129843_(LevelResource.f_78180_).resolve(profile.getId() + ".dat").toFile();
    }

    /** Saved data of a player (world/playerdata/<uuid>.dat), or null. */
    public CompoundTag load(GameProfile profile) {
        try {
            return dataFile(profile).isFile() ? NbtIo.m_128939_(dataFile(profile)) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void save(ServerPlayer player) {
        File file = dataFile(player.m_36316_()), tmp = new File(file.getPath() + ".tmp");
        try {
            Files.createDirectories(file.toPath().getParent());
            NbtIo.m_128944_(player.saveWithoutId(new CompoundTag()), tmp);
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
