// Stand-in (stubs/) for Forge's ServerLifecycleHooks: the running server and the start/stop events posted around it.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    private ServerLifecycleHooks() {
    }

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** SERVER configs live with the world, as in Forge. */
    private static Path getServerConfigPath(MinecraftServer server) {
        return server.m_129843_(LevelResource.f_78182_).resolve("serverconfig");
    }

    public static void handleServerAboutToStart(MinecraftServer server) {
        currentServer = server;
        List<ModContainer> mods = new ArrayList<>();
        ModList.get().forEachModContainer((id, c) -> mods.add(c));
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, getServerConfigPath(server), mods);
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
    }

    public static void handleServerStarting(MinecraftServer server) {
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
    }

    public static void handleServerStarted(MinecraftServer server) {
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
    }

    public static void handleServerStopping(MinecraftServer server) {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
    }

    /** Posts ServerStoppedEvent, unloads SERVER configs and stops the config watcher. */
    public static void handleServerStopped(MinecraftServer server) {
        try {
            MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        } finally {
            ConfigTracker.INSTANCE.unloadConfigs(ModConfig.Type.SERVER);
            ConfigTracker.INSTANCE.stopWatcher();
            currentServer = null;
        }
    }
}
