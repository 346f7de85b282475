// Stand-in (stubs/) for Forge's PacketDistributor: who a server-to-client packet goes to (one player).
package net.minecraftforge.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public class PacketDistributor<T> {
    /**
     * Only the PLAYER target exists in this stub; Forge also has ALL, SERVER, DIMENSION, NEAR and
     * tracking targets.
     */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(player -> packet -> player.get().f_8906_.m_9829_(packet));

    private final Function<Supplier<T>, Consumer<Packet<?>>> functor;

    public PacketDistributor(Function<Supplier<T>, Consumer<Packet<?>>> functor) {
        this.functor = functor;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(functor.apply(input));
    }

    public static class PacketTarget {
        private final Consumer<Packet<?>> packetConsumer;

        public PacketTarget(Consumer<Packet<?>> packetConsumer) {
            this.packetConsumer = packetConsumer;
        }

        public void send(Packet<?> packet) {
            packetConsumer.accept(packet);
        }
    }
}
