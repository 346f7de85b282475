// Stand-in (stubs/) for Forge's SimpleChannel: indexed messages encoded into custom payload packets and dispatched to handlers.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundCustomPayloadPacket;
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
import java.util.function.Supplier;
import java.util.logging.Logger;

/**
 * Mods get only registerMessage and send in this stub; Forge's SimpleChannel also offers
 * messageBuilder, sendToServer and reply.
 */
public class SimpleChannel {
    private static final Logger LOG = Logger.getLogger("SimpleChannel");

    private record MessageHandler<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                     BiConsumer<M, Supplier<NetworkEvent.Context>> consumer, Optional<NetworkDirection> direction) {
    }

    private final ResourceLocation name;
    private final Map<Integer, MessageHandler<?>> byIndex = new ConcurrentHashMap<>();
    private final Map<Class<?>, MessageHandler<?>> byType = new ConcurrentHashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer,
                                    Optional<NetworkDirection> networkDirection) {
        MessageHandler<M> handler = new MessageHandler<>(index, encoder, decoder, messageConsumer, networkDirection);
        if (index < 0 || index > 255 || byIndex.putIfAbsent(index, handler) != null) {
            throw new IllegalArgumentException("Message index " + index + " is not a free byte on " + name);
        }
        byType.put(messageType, handler);
    }

    /** Sends ClientboundCustomPayloadPacket(name, discriminator byte + the message's encoding) to the target. */
    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        MessageHandler<M> handler = (MessageHandler<M>) byType.get(message.getClass());
        if (handler == null) throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " for channel " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(handler.index);
        handler.encoder.accept(message, buf);
        target.send(new ClientboundCustomPayloadPacket(name, buf));
    }

    /** Host: decodes a client's payload on this channel and hands it to its handler; true if handled. */
    @SuppressWarnings("unchecked")
    public boolean handle(FriendlyByteBuf payload, ServerPlayer sender) {
        int index = payload.readUnsignedByte();
        MessageHandler<Object> handler = (MessageHandler<Object>) byIndex.get(index);
        if (handler == null || handler.direction.orElse(NetworkDirection.PLAY_TO_SERVER) != NetworkDirection.PLAY_TO_SERVER) {
            LOG.warning("Dropped a message with discriminator " + index + " on channel " + name + ": none such goes to the server");
            return false;
        }
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        handler.consumer.accept(handler.decoder.apply(payload), () -> context);
        return context.getPacketHandled();
    }
}
