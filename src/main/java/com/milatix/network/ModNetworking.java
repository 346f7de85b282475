package com.milatix.network;

import com.milatix.network.packet.ConsentAnswerPacket;
import com.milatix.network.packet.IntegrityChallengePacket;
import com.milatix.network.packet.IntegrityReportPacket;
import com.milatix.network.packet.ModsBatchPacket;
import com.milatix.network.packet.ScreenshotDataPacket;
import com.milatix.network.packet.ScreenshotRequestPacket;

import java.util.Optional;
import java.util.function.Supplier;
import java.util.logging.Logger;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Trident's channel {@code milatix:main} between the server and the Trident client mod. Players
 * without the client mod may still join (the channel accepts a missing side); the integrity check
 * then goes unanswered and is handled as configured.
 *
 * <p>Message ids, which the client must register in the same order:
 * <ol start="0">
 *   <li>{@link IntegrityChallengePacket}, server to client;</li>
 *   <li>{@link ModsBatchPacket}, client to server;</li>
 *   <li>{@link IntegrityReportPacket}, client to server;</li>
 *   <li>{@link ScreenshotRequestPacket}, server to client;</li>
 *   <li>{@link ScreenshotDataPacket}, client to server;</li>
 *   <li>{@link ConsentAnswerPacket}, client to server.</li>
 * </ol>
 * Client-to-server handlers do their work on the server thread.
 */
public final class ModNetworking {
    private static final Logger LOGGER = Logger.getLogger("milatix");

    /** Raised whenever a message's wire format changes. */
    public static final String PROTOCOL = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("milatix", "main"), () -> PROTOCOL,
            NetworkRegistry.acceptMissingOr(PROTOCOL), NetworkRegistry.acceptMissingOr(PROTOCOL));

    private static boolean registered;

    private ModNetworking() {}

    /** Registers every message on the channel; called once while the mod is constructed. */
    public static synchronized void register() {
        if (registered) return;
        registered = true;
        int id = 0;
        CHANNEL.registerMessage(id++, IntegrityChallengePacket.class, IntegrityChallengePacket::encode,
                IntegrityChallengePacket::decode, ModNetworking::clientBound,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, ModsBatchPacket.class, ModsBatchPacket::encode,
                ModsBatchPacket::decode, ModsBatchPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, IntegrityReportPacket.class, IntegrityReportPacket::encode,
                IntegrityReportPacket::decode, IntegrityReportPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, ScreenshotRequestPacket.class, ScreenshotRequestPacket::encode,
                ScreenshotRequestPacket::decode, ModNetworking::clientBound,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, ScreenshotDataPacket.class, ScreenshotDataPacket::encode,
                ScreenshotDataPacket::decode, ScreenshotDataPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, ConsentAnswerPacket.class, ConsentAnswerPacket::encode,
                ConsentAnswerPacket::decode, ConsentAnswerPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }

    /**
     * Handler of the server-to-client messages, which the client mod acts on. The server never
     * acts on one: a copy arriving here came from a client breaking the protocol and is dropped.
     */
    private static <M> void clientBound(M msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        LOGGER.warning("[milatix] Ignored a " + msg.getClass().getSimpleName() + " sent to the server"
                + (context.getSender() != null ? " by " + context.getSender().m_36316_().getName() : ""));
        context.setPacketHandled(true);
    }
}
