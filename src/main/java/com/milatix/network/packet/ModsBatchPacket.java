package com.milatix.network.packet;

import com.milatix.network.ModEntry;
import com.milatix.server.integrity.IntegrityService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client to server: part of the client's mod list, answering an {@link IntegrityChallengePacket}.
 * A client sends as many batches as its list needs, then its {@link IntegrityReportPacket}.
 *
 * <p>Wire order: VarInt count, then per mod its id and its SHA-512 (lowercase hex).
 */
public final class ModsBatchPacket {

    public final List<ModEntry> mods;

    public ModsBatchPacket(List<ModEntry> mods) {
        this.mods = List.copyOf(mods);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130130_(mods.size());
        for (ModEntry e : mods) {
            buf.m_130070_(e.modId());
            buf.m_130070_(e.sha512());
        }
    }

    public static ModsBatchPacket decode(FriendlyByteBuf buf) {
        int n = PacketIo.readCount(buf);
        List<ModEntry> mods = new ArrayList<>(n);
        for (int i = 0; i < n; i++) mods.add(new ModEntry(buf.m_130277_(), buf.m_130277_()));
        return new ModsBatchPacket(mods);
    }

    /** Adds the batch to the sender's pending challenge on the server thread. */
    public static void handle(ModsBatchPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender != null) IntegrityService.onModsBatch(sender, msg.mods);
        });
        context.setPacketHandled(true);
    }
}
