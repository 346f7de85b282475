package com.milatix.network.packet;

import com.milatix.server.capture.ConsentLog;

import java.util.function.Supplier;
import java.util.logging.Logger;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client to server: the player's answer to the screenshot consent screen, recorded by
 * {@link ConsentLog}. {@code auto} marks an acceptance the client gave without asking (the
 * player's standing choice); {@code version} is the consent text version answered.
 *
 * <p>Wire order: accepted (boolean), auto (boolean), version (VarInt).
 */
public final class ConsentAnswerPacket {
    private static final Logger LOGGER = Logger.getLogger("milatix");

    public final boolean accepted;
    public final boolean auto;
    public final int version;

    public ConsentAnswerPacket(boolean accepted, boolean auto, int version) {
        this.accepted = accepted;
        this.auto = auto;
        this.version = version;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.writeBoolean(accepted);
        buf.writeBoolean(auto);
        buf.m_130130_(version);
    }

    public static ConsentAnswerPacket decode(FriendlyByteBuf buf) {
        return new ConsentAnswerPacket(buf.readBoolean(), buf.readBoolean(), buf.m_130242_());
    }

    public static void handle(ConsentAnswerPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender == null) return;
            String name = sender.m_36316_().getName();
            // Only a changed answer is written and logged.
            if (ConsentLog.record(sender.m_20148_().toString(), name, msg.accepted, msg.auto, msg.version)) {
                LOGGER.info("[milatix] " + name + (msg.accepted ? " accepted" : " declined")
                        + " screenshots (consent v" + msg.version + (msg.auto ? ", automatic" : "") + ")");
            }
        });
        context.setPacketHandled(true);
    }
}
