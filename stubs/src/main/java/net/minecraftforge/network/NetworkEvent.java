// Stand-in (stubs/) for Forge's NetworkEvent: a channel message arriving; its Context runs handler work on the server thread.
package net.minecraftforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.server.ServerLifecycleHooks;

import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

public class NetworkEvent extends Event {
    private static final Logger LOG = Logger.getLogger("NetworkEvent");
    private final FriendlyByteBuf payload;
    private final Supplier<Context> source;

    public NetworkEvent(FriendlyByteBuf payload, Supplier<Context> source) {
        this.payload = payload;
        this.source = source;
    }

    public FriendlyByteBuf getPayload() { return payload; }
    public Supplier<Context> getSource() { return source; }

    /** What a message handler is told about the message: direction, sender, and how to get on the server thread. */
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        public NetworkDirection getDirection() { return direction; }

        /** The player who sent the message; null for messages to the client. */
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
            CompletableFuture<Void> done = new CompletableFuture<>();
            server.execute(() -> {
                try {
                    runnable.run();
                    done.complete(null);
                } catch (Throwable t) {
                    // As with Forge's queued work, the failure goes into the future (and the log).
                    LOG.log(Level.SEVERE, "Queued network work failed", t);
                    done.completeExceptionally(t);
                }
            });
            return done;
        }
    }
}
