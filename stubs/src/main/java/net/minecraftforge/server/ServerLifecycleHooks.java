// Stand-in (stubs/) for Forge's ServerLifecycleHooks: the running server and the start/stop events posted around it.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.config.ConfigTracker;

public class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    private ServerLifecycleHooks() {
    }

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** No one here listens for ServerAboutToStartEvent or ServerStartingEvent: these only note the server. */
    public static void handleServerAboutToStart(MinecraftServer server) {
        currentServer = server;
    }

    public static void handleServerStarting(MinecraftServer server) {
    }

    public static void handleServerStarted(MinecraftServer server) {
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
    }

    public static void handleServerStopping(MinecraftServer server) {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
    }

    /** Posts ServerStoppedEvent and stops the config watcher. */
    public static void handleServerStopped(MinecraftServer server) {
        try {
            MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        } finally {
            ConfigTracker.INSTANCE.stopWatcher();
            currentServer = null;
        }
    }
}
