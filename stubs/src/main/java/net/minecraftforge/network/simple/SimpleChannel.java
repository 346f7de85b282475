// Stand-in (stubs/) for Forge's SimpleChannel: indexed messages encoded into custom payload packets and dispatched to handlers.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ServerboundCustomPayloadPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.logging.Logger;

public class SimpleChannel {
    private static final Logger LOG = Logger.getLogger("SimpleChannel");

    private record MessageHandler<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                     Function<FriendlyByteBuf, M> decoder,
                                     BiConsumer<M, Supplier<NetworkEvent.Context>> consumer,
                                     Optional<NetworkDirection> direction) {
    }

    private final ResourceLocation name;
    private final String version;
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final Map<Integer, MessageHandler<?>> byIndex = new ConcurrentHashMap<>();
    private final Map<Class<?>, MessageHandler<?>> byType = new ConcurrentHashMap<>();

    public SimpleChannel(ResourceLocation name, String version, Predicate<String> clientAcceptedVersions,
                         Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.version = version;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    public ResourceLocation getName() { return name; }
    public String getVersion() { return version; }
    public boolean isClientVersionAccepted(String v) { return clientAcceptedVersions.test(v); }
    public boolean isServerVersionAccepted(String v) { return serverAcceptedVersions.test(v); }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        registerMessage(index, messageType, encoder, decoder, messageConsumer, Optional.empty());
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer,
                                    Optional<NetworkDirection> networkDirection) {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Message index " + index + " is not a byte");
        MessageHandler<M> handler = new MessageHandler<>(index, messageType, encoder, decoder, messageConsumer, networkDirection);
        if (byIndex.putIfAbsent(index, handler) != null) {
            throw new IllegalArgumentException("Attempted to register duplicate message index " + index + " on " + name);
        }
        byType.put(messageType, handler);
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id) {
        return new MessageBuilder<>(this, type, id, Optional.empty());
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, Optional.of(direction));
    }

    /** Discriminator byte, then the message's own encoding. */
    @SuppressWarnings("unchecked")
    public <M> FriendlyByteBuf encode(M message) {
        MessageHandler<M> handler = (MessageHandler<M>) byType.get(message.getClass());
        if (handler == null) throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " for channel " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(handler.index);
        if (handler.encoder != null) handler.encoder.accept(message, buf);
        return buf;
    }

    public <M> Packet<?> toVanillaPacket(M message, NetworkDirection direction) {
        FriendlyByteBuf buf = encode(message);
        return direction == NetworkDirection.PLAY_TO_CLIENT
                ? new ClientboundCustomPayloadPacket(name, buf)
                : new ServerboundCustomPayloadPacket(name, buf);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        target.send(toVanillaPacket(message, target.getDirection()));
    }

    public <M> void sendTo(M message, ServerPlayer player) {
        send(PacketDistributor.PLAYER.with(() -> player), message);
    }

    /** Host: decodes a payload that arrived on this channel and hands it to its handler; true if handled. */
    @SuppressWarnings("unchecked")
    public boolean handle(FriendlyByteBuf payload, NetworkDirection direction, ServerPlayer sender) {
        int index = payload.readUnsignedByte();
        MessageHandler<Object> handler = (MessageHandler<Object>) byIndex.get(index);
        if (handler == null) {
            LOG.warning("Received invalid discriminator byte " + index + " on channel " + name);
            return false;
        }
        if (handler.direction.isPresent() && handler.direction.get() != direction) {
            LOG.warning("Received message " + handler.type.getSimpleName() + " on channel " + name
                    + " in the wrong direction " + direction);
            return false;
        }
        if (handler.decoder == null || handler.consumer == null) return false;
        Object message = handler.decoder.apply(payload);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        handler.consumer.accept(message, () -> context);
        return context.getPacketHandled();
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final Optional<NetworkDirection> direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id, Optional<NetworkDirection> direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumerNetworkThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        /** The handler runs on the server thread and the message counts as handled. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = (msg, ctx) -> {
                NetworkEvent.Context context = ctx.get();
                context.enqueueWork(() -> consumer.accept(msg, ctx));
                context.setPacketHandled(true);
            };
            return this;
        }

        public void add() {
            channel.registerMessage(id, type, encoder, decoder, consumer, direction);
        }
    }
}
