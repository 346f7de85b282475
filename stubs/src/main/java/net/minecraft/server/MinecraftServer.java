// Stand-in (stubs/) for Minecraft's net.minecraft.server.MinecraftServer: a dedicated server in a folder, driven tick by tick (tests) or by Main.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.logging.Logger;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.server.players.ServerOpListEntry;
import net.minecraft.server.players.UserBanListEntry;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.server.ServerLifecycleHooks;
import net.minecraftforge.server.loading.ServerModLoader;

public class MinecraftServer implements CommandSource, Executor {
    private static final Logger LOGGER = Logger.getLogger("minecraft");
    /** The world seed (fixed, so every run generates the same world). */
    private static final long SEED = 8675309L;

    private final Path serverDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final List<String> consoleOutput = Collections.synchronizedList(new ArrayList<>());
    private final Set<ServerPlayer> pendingDisconnects = new LinkedHashSet<>();
    private final Thread serverThread = Thread.currentThread();
    private PlayerList playerList;
    private Commands commands;
    private GameProfileCache profileCache;
    private int tickCount;
    private float averageTickTime;
    private volatile boolean running = true;

    protected MinecraftServer(Path serverDir) {
        this.serverDir = serverDir;
    }

    /** Boots a server in the folder: mods loaded the way Forge loads them, levels built, lifecycle events fired. */
    public static MinecraftServer boot(Path folder, Collection<String> standinMods) {
        Bootstrap.bootStrap();
        Path dir = folder.toAbsolutePath().normalize();
        try {
            Files.createDirectories(dir.resolve("world"));
            Files.createDirectories(dir.resolve("config"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ServerModLoader.load(dir, standinMods);
        MinecraftServer server = new MinecraftServer(dir);
        server.add(Level.OVERWORLD, -64, 384, ChunkGenerator.Kind.OVERWORLD);
        server.add(Level.NETHER, 0, 256, ChunkGenerator.Kind.NETHER);
        server.add(Level.END, 0, 256, ChunkGenerator.Kind.END);
        server.profileCache = new GameProfileCache(dir.resolve("usercache.json"));
        server.playerList = new PlayerList(server);
        ServerLifecycleHooks.handleServerAboutToStart(server);
        server.commands = new Commands();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.commands.m_82094_()));
        ServerLifecycleHooks.handleServerStarting(server);
        LOGGER.info("Done! The stand-in server is running in " + dir);
        ServerLifecycleHooks.handleServerStarted(server);
        return server;
    }

    private void add(ResourceKey<Level> key, int minY, int height, ChunkGenerator.Kind kind) {
        levels.put(key, new ServerLevel(this, key, minY, height, new ChunkGenerator(kind, SEED), SEED ^ key.m_135782_().hashCode()));
    }

    // ---- the host API

    /** One tick: ServerTickEvent START, queued tasks, levels (blocks, entities, players), disconnects, END. */
    public void tick() {
        long start = System.nanoTime();
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        runTasks();
        for (ServerLevel level : levels.values()) level.tick();
        processDisconnects();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
        averageTickTime = averageTickTime * 0.8F + (System.nanoTime() - start) / 5_000_000F;
    }

    private void runTasks() {
        for (Runnable r; (r = tasks.poll()) != null; ) {
            try {
                r.run();
            } catch (RuntimeException e) {
                LOGGER.warning("Error executing task: " + e);
            }
        }
    }

    /** Logs a player in (offline-mode UUID), with saved data if any; null when refused (banned). */
    public ServerPlayer join(String name) {
        return join(new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
    }

    /** Logs a player in with the profile the login gave (a renamed player: the same UUID, a new name). */
    public ServerPlayer join(GameProfile profile) {
        String name = profile.getName();
        UserBanListEntry ban = playerList.m_11295_().get(profile);
        if (ban != null) {
            m_213846_(Component.m_237113_("Disconnecting " + name + ": You are banned from this server. Reason: " + ban.getReason()));
            return null;
        }
        ServerPlayer old = playerList.m_11259_(profile.getId());
        if (old != null) leave(old);
        profileCache.add(profile);
        CompoundTag data = playerList.load(profile);
        ServerLevel level = data == null ? overworld() : levels.getOrDefault(ServerPlayer.savedDimension(data), overworld());
        ServerPlayer player = new ServerPlayer(this, level, profile);
        new ServerGamePacketListenerImpl(this, player);
        if (data != null) player.load(data);
        else player.moveTo(0.5, level.getSpawnY(), 0.5, 0, 0);
        player.setOnGround(true);
        playerList.placeNewPlayer(player);
        level.addNewPlayer(player);
        level.updateChunkTracking(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Logs a player out: closes its menu, saves its data, posts PlayerLoggedOutEvent, removes it. */
    public void leave(ServerPlayer player) {
        if (playerList.m_11259_(player.m_20148_()) != player) return;
        player.doCloseContainer();
        playerList.save(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.m_284548_().removePlayerImmediately(player);
        playerList.remove(player);
    }

    /** Disconnected players leave at the end of the tick. */
    public void queueDisconnect(ServerPlayer player) {
        synchronized (pendingDisconnects) {
            pendingDisconnects.add(player);
        }
    }

    private void processDisconnects() {
        List<ServerPlayer> now;
        synchronized (pendingDisconnects) {
            now = new ArrayList<>(pendingDisconnects);
            pendingDisconnects.clear();
        }
        now.forEach(this::leave);
    }

    /** Runs a command as the console (permission level 4). */
    public void console(String command) {
        commands.performPrefixedCommand(createCommandSourceStack(), command);
    }

    /** Everything the console was told, in order. */
    public List<String> consoleOutput() {
        synchronized (consoleOutput) {
            return new ArrayList<>(consoleOutput);
        }
    }

    /** Stops: ServerStoppingEvent, players saved and removed, ServerStoppedEvent. */
    public void stop() {
        running = false;
        ServerLifecycleHooks.handleServerStopping(this);
        runTasks();
        new ArrayList<>(playerList.m_11314_()).forEach(this::leave);
        ServerLifecycleHooks.handleServerStopped(this);
        LOGGER.info("Stopped the stand-in server in " + serverDir);
    }

    /** Runs at once on the server thread, else on the next tick. */
    @Override
    public void execute(Runnable task) {
        if (m_18695_()) task.run();
        else tasks.add(task);
    }

    /** Ends Main's tick loop (the stop command). */
    public void halt() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public Path getServerDirectory() {
        return serverDir;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, new Vec3(0.5, 64, 0.5), overworld(), 4, this, null);
    }

    /** sendSystemMessage: the console is told (printed and kept). */
    @Override
    public void m_213846_(Component message) {
        consoleOutput.add(message.getString());
        System.out.println(message.getString());
    }

    /** A profile's permission level: its ops.json level, else 0. */
    public int getProfilePermissions(GameProfile profile) {
        ServerOpListEntry op = playerList.getOps().get(profile);
        return op != null ? op.getLevel() : 0;
    }

    // ---- game members

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** getTickCount */
    public int m_129921_() {
        return tickCount;
    }

    /** isSameThread: on the thread that booted and ticks the server */
    public boolean m_18695_() {
        return Thread.currentThread() == serverThread;
    }

    /** isSingleplayerOwner: never, on a dedicated server */
    public boolean m_7779_(GameProfile profile) {
        return false;
    }

    /** getLevel */
    public ServerLevel m_129880_(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    /** registryAccess */
    public RegistryAccess m_206579_() {
        return registryAccess;
    }

    /** getWorldPath */
    public Path m_129843_(LevelResource resource) {
        return serverDir.resolve("world").resolve(resource.id());
    }

    /** isDedicatedServer */
    public boolean m_6982_() {
        return true;
    }

    /** usesAuthentication: offline mode */
    public boolean m_129797_() {
        return false;
    }

    /** getAverageTickTime (ms) */
    public float m_129903_() {
        return averageTickTime;
    }

    /** getCommands */
    public Commands m_129892_() {
        return commands;
    }

    /** getProfileCache */
    public GameProfileCache m_129927_() {
        return profileCache;
    }
}
