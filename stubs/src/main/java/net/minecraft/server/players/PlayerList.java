// Stand-in (stubs/) for Minecraft's net.minecraft.server.players.PlayerList: online players, ops, bans and player data files.
package net.minecraft.server.players;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import com.mojang.authlib.GameProfile;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

public class PlayerList {
    private static final Logger LOGGER = Logger.getLogger("minecraft");

    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, ServerPlayer> byUuid = new LinkedHashMap<>();
    private final UserBanList bans;
    private final ServerOpList ops;
    private int viewDistance = 3;
    private int simulationDistance = 3;

    public PlayerList(MinecraftServer server) {
        this.server = server;
        this.bans = new UserBanList(server.getServerDirectory().resolve("banned-players.json"));
        this.ops = new ServerOpList(server.getServerDirectory().resolve("ops.json"));
        try {
            bans.load();
            ops.load();
        } catch (IOException e) {
            LOGGER.warning("Failed to load ops or bans: " + e);
        }
    }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() {
        return Collections.unmodifiableList(players);
    }

    /** getPlayer(uuid) */
    public ServerPlayer m_11259_(UUID id) {
        return byUuid.get(id);
    }

    /** getPlayerByName (case-insensitive) */
    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) {
            if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    /** getPlayerCount */
    public int m_11309_() {
        return players.size();
    }

    /** getViewDistance */
    public int m_11312_() {
        return viewDistance;
    }

    public void setViewDistance(int d) {
        viewDistance = d;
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
        ops.m_11381_(new ServerOpListEntry(profile, server.getOperatorUserPermissionLevel(), false));
    }

    public void deop(GameProfile profile) {
        ops.remove(profile);
    }

    /** isOp */
    public boolean m_11303_(GameProfile profile) {
        return ops.contains(profile);
    }

    /** Why a profile may not join (null when it may). */
    public Component canPlayerLogin(GameProfile profile) {
        UserBanListEntry ban = bans.get(profile);
        if (ban != null) return Component.m_237113_("You are banned from this server.\nReason: " + ban.getReason());
        return null;
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        for (ServerPlayer p : new ArrayList<>(players)) p.m_213846_(message);
    }

    public void placeNewPlayer(ServerPlayer player) {
        broadcastSystemMessage(Component.m_237113_(player.m_36316_().getName() + " joined the game").m_130940_(ChatFormatting.YELLOW), false);
        players.add(player);
        byUuid.put(player.m_20148_(), player);
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
        byUuid.remove(player.m_20148_());
        broadcastSystemMessage(Component.m_237113_(player.m_36316_().getName() + " left the game").m_130940_(ChatFormatting.YELLOW), false);
    }

    private Path playerDataDir() {
        return server.m_129843_(LevelResource.f_78180_);
    }

    /** Saved data of a player (world/playerdata/<uuid>.dat), or null. */
    public CompoundTag load(GameProfile profile) {
        File f = playerDataDir().resolve(profile.getId() + ".dat").toFile();
        if (!f.isFile()) return null;
        try {
            return NbtIo.m_128939_(f);
        } catch (IOException e) {
            LOGGER.warning("Failed to load player data for " + profile.getName() + ": " + e);
            return null;
        }
    }

    public void save(ServerPlayer player) {
        try {
            Path dir = playerDataDir();
            Files.createDirectories(dir);
            File tmp = File.createTempFile(player.m_20148_() + "-", ".dat", dir.toFile());
            NbtIo.m_128944_(player.saveWithoutId(new CompoundTag()), tmp);
            Files.move(tmp.toPath(), dir.resolve(player.m_20148_() + ".dat"), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            LOGGER.warning("Failed to save player data for " + player.m_36316_().getName() + ": " + e);
        }
    }

    public void saveAll() {
        for (ServerPlayer p : players) save(p);
    }
}
