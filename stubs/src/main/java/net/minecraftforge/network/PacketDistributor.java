// Stand-in (stubs/) for Forge's PacketDistributor: who a server-to-client packet goes to (one player, a dimension, all).
package net.minecraftforge.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.server.ServerLifecycleHooks;

import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>((d, player) -> packet -> {
        player.get().f_8906_.m_9829_(packet);
    });

    public static final PacketDistributor<ResourceKey<Level>> DIMENSION = new PacketDistributor<>((d, dim) -> packet -> {
        ResourceKey<Level> key = dim.get();
        for (ServerPlayer p : server().m_6846_().m_11314_()) {
            if (p.m_9236_().m_46472_().equals(key)) p.f_8906_.m_9829_(packet);
        }
    });

    public static final PacketDistributor<Void> ALL = new PacketDistributor<>((d, none) -> packet -> {
        for (ServerPlayer p : server().m_6846_().m_11314_()) p.f_8906_.m_9829_(packet);
    });

    private final BiFunction<PacketDistributor<T>, Supplier<T>, Consumer<Packet<?>>> functor;

    public PacketDistributor(BiFunction<PacketDistributor<T>, Supplier<T>, Consumer<Packet<?>>> functor) {
        this.functor = functor;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(functor.apply(this, input), this);
    }

    public PacketTarget noArg() {
        return new PacketTarget(functor.apply(this, () -> null), this);
    }

    private static MinecraftServer server() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) throw new IllegalStateException("No server is running");
        return server;
    }

    public static class PacketTarget {
        private final Consumer<Packet<?>> packetConsumer;
        private final PacketDistributor<?> distributor;

        public PacketTarget(Consumer<Packet<?>> packetConsumer, PacketDistributor<?> distributor) {
            this.packetConsumer = packetConsumer;
            this.distributor = distributor;
        }

        public void send(Packet<?> packet) {
            packetConsumer.accept(packet);
        }

        public NetworkDirection getDirection() {
            return NetworkDirection.PLAY_TO_CLIENT;
        }

        public PacketDistributor<?> getDistributor() {
            return distributor;
        }
    }
}
