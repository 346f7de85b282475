// Stand-in (stubs/) for Forge's NetworkEvent: a channel message arriving; its Context runs handler work on the server thread.
package net.minecraftforge.network;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.server.ServerLifecycleHooks;

import java.util.concurrent.CompletableFuture;

public class NetworkEvent extends Event {
    /** What a message handler is told about a message from a client: its sender, and how to get on the server thread. */
    public static class Context {
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        public ServerPlayer getSender() { return sender; }
        public void setPacketHandled(boolean packetHandled) { this.packetHandled = packetHandled; }
        public boolean getPacketHandled() { return packetHandled; }

        /** Runs the work on the server thread: at once when already there, else queued (mixin target). */
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            MinecraftServer server = sender != null ? sender.getServer() : ServerLifecycleHooks.getCurrentServer();
            if (server == null || server.m_18695_()) {
                runnable.run();
                return CompletableFuture.completedFuture(null);
            }
            return CompletableFuture.runAsync(runnable, server::execute);
        }
    }
}
