// Stand-in (stubs/) for Minecraft's net.minecraft.server.MinecraftServer: a dedicated server in a folder, driven tick by tick (tests) or by Main.
package net.minecraft.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.logging.Level;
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
import net.minecraft.server.level.TicketType;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.server.players.ServerOpListEntry;
import net.minecraft.world.level.ChunkPos;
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
    public static final long SEED = 8675309L;

    private final Path serverDir;
    private final Path worldDir;
    private final Map<ResourceKey<net.minecraft.world.level.Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final RegistryAccess registryAccess = RegistryAccess.createDefault();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final List<String> consoleOutput = Collections.synchronizedList(new ArrayList<>());
    private final List<ServerPlayer> pendingDisconnects = new ArrayList<>();
    private final Thread serverThread;
    private PlayerList playerList;
    private Commands commands;
    private GameProfileCache profileCache;
    private int tickCount;
    private float averageTickTime;
    private volatile boolean running = true;
    private boolean stopped;

    protected MinecraftServer(Path serverDir) {
        this.serverDir = serverDir;
        this.worldDir = serverDir.resolve("world");
        this.serverThread = Thread.currentThread();
    }

    /** Boots a server in the folder: mods loaded the way Forge loads them, levels built, lifecycle events fired. */
    public static MinecraftServer boot(Path folder, Collection<String> standinMods) {
        Bootstrap.bootStrap();
        Path dir = folder.toAbsolutePath().normalize();
        try {
            Files.createDirectories(dir.resolve("world"));
            Files.createDirectories(dir.resolve("config"));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot create the server folder " + dir, e);
        }
        ServerModLoader.load(dir, standinMods);
        MinecraftServer server = new MinecraftServer(dir);
        server.createLevels();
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

    private void createLevels() {
        add(net.minecraft.world.level.Level.OVERWORLD, -64, 384, ChunkGenerator.Kind.OVERWORLD, worldDir);
        add(net.minecraft.world.level.Level.NETHER, 0, 256, ChunkGenerator.Kind.NETHER, worldDir.resolve("DIM-1"));
        add(net.minecraft.world.level.Level.END, 0, 256, ChunkGenerator.Kind.END, worldDir.resolve("DIM1"));
        // Spawn chunks stay loaded.
        ServerLevel overworld = overworld();
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                ChunkPos p = new ChunkPos(x, z);
                overworld.m_7726_().m_8387_(TicketType.FORCED, p, 2, p);
            }
        }
    }

    private void add(ResourceKey<net.minecraft.world.level.Level> key, int minY, int height, ChunkGenerator.Kind kind, Path dir) {
        long seed = SEED ^ key.m_135782_().hashCode();
        levels.put(key, new ServerLevel(this, key, minY, height, new ChunkGenerator(kind, SEED), dir, seed));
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
        float ms = (System.nanoTime() - start) / 1_000_000F;
        averageTickTime = averageTickTime * 0.8F + ms * 0.2F;
    }

    private void runTasks() {
        Runnable r;
        while ((r = tasks.poll()) != null) {
            try {
                r.run();
            } catch (RuntimeException e) {
                LOGGER.log(Level.SEVERE, "Error executing task", e);
            }
        }
    }

    /** Logs a player in (offline-mode UUID), with saved data if any; null when refused (banned). */
    public ServerPlayer join(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(id, name);
        Component refused = playerList.canPlayerLogin(profile);
        if (refused != null) {
            m_213846_(Component.m_237113_("Disconnecting " + name + ": " + refused.getString()));
            return null;
        }
        ServerPlayer old = playerList.m_11259_(id);
        if (old != null) {
            old.f_8906_.m_9942_(Component.m_237113_("You logged in from another location"));
            processDisconnects();
        }
        profileCache.add(profile);
        CompoundTag data = playerList.load(profile);
        ServerLevel level = overworld();
        if (data != null) {
            ResourceKey<net.minecraft.world.level.Level> dim = ServerPlayer.savedDimension(data);
            if (dim != null && levels.containsKey(dim)) level = levels.get(dim);
        }
        ServerPlayer player = new ServerPlayer(this, level, profile);
        new ServerGamePacketListenerImpl(this, player);
        if (data != null) {
            player.load(data);
        } else {
            player.moveTo(0.5, level.getSpawnY(), 0.5, 0, 0);
        }
        player.f_8941_.setLevel(level);
        player.setOnGround(true);
        playerList.placeNewPlayer(player);
        level.addNewPlayer(player);
        player.initInventoryMenu();
        level.updateChunkTracking(player);
        m_213846_(Component.m_237113_(name + " joined the game"));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** Logs a player out: closes its menu, saves its data, posts PlayerLoggedOutEvent, removes it. */
    public void leave(ServerPlayer player) {
        if (playerList.m_11259_(player.m_20148_()) != player) return;
        if (player.containerMenu != player.inventoryMenu) player.doCloseContainer();
        playerList.save(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.markDisconnected();
        player.m_284548_().removePlayerImmediately(player);
        playerList.remove(player);
        m_213846_(Component.m_237113_(player.m_36316_().getName() + " left the game"));
    }

    /** Disconnected players leave at the end of the tick (or now, between ticks). */
    public void queueDisconnect(ServerPlayer player) {
        synchronized (pendingDisconnects) {
            if (!pendingDisconnects.contains(player)) pendingDisconnects.add(player);
        }
    }

    private void processDisconnects() {
        List<ServerPlayer> now;
        synchronized (pendingDisconnects) {
            now = new ArrayList<>(pendingDisconnects);
            pendingDisconnects.clear();
        }
        for (ServerPlayer p : now) leave(p);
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

    /** Stops: ServerStoppingEvent, players saved and removed, world saved, ServerStoppedEvent. */
    public void stop() {
        if (stopped) return;
        stopped = true;
        running = false;
        ServerLifecycleHooks.handleServerStopping(this);
        runTasks();
        for (ServerPlayer p : new ArrayList<>(playerList.m_11314_())) leave(p);
        for (ServerLevel level : levels.values()) level.save();
        profileCache.save();
        ServerLifecycleHooks.handleServerStopped(this);
        LOGGER.info("Stopped the stand-in server in " + serverDir);
    }

    /** Runs at once on the server thread, else on the next tick. */
    @Override
    public void execute(Runnable task) {
        if (m_18695_()) task.run();
        else tasks.add(task);
    }

    public void halt(boolean wait) {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isStopped() {
        return stopped;
    }

    public Path getServerDirectory() {
        return serverDir;
    }

    public CommandSourceStack createCommandSourceStack() {
        ServerLevel o = overworld();
        return new CommandSourceStack(this, new Vec3(0.5, o.getSpawnY(), 0.5), o, 4, "Server",
                Component.m_237113_("Server"), this, null);
    }

    /** sendSystemMessage: the console is told (printed and kept). */
    @Override
    public void m_213846_(Component message) {
        String text = message.getString();
        consoleOutput.add(text);
        System.out.println(text);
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
    public ServerLevel m_129880_(ResourceKey<net.minecraft.world.level.Level> key) {
        return levels.get(key);
    }

    public ServerLevel overworld() {
        return levels.get(net.minecraft.world.level.Level.OVERWORLD);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return Collections.unmodifiableCollection(levels.values());
    }

    /** registryAccess */
    public RegistryAccess m_206579_() {
        return registryAccess;
    }

    /** getWorldPath */
    public Path m_129843_(LevelResource resource) {
        return worldDir.resolve(resource.getId());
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

    public int getOperatorUserPermissionLevel() {
        return 4;
    }

    /** A profile's permission level: its ops.json level, else 0. */
    public int getProfilePermissions(GameProfile profile) {
        ServerOpListEntry op = playerList.getOps().get(profile);
        return op != null ? op.getLevel() : 0;
    }
}
