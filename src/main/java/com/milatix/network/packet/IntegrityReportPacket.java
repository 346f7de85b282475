package com.milatix.network.packet;

import com.milatix.server.integrity.IntegrityService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client to server: the answer to an {@link IntegrityChallengePacket}, sent after the client's
 * {@link ModsBatchPacket}s. Judged by {@link IntegrityService#onReport} on the server thread.
 *
 * <p>Wire order: proof, keybinds, packs, foundClasses, gamma (double), darkestLight (VarInt),
 * modFindings, packFindings, sampleAnswers (VarInt count, then mod id and digest each).
 */
public final class IntegrityReportPacket {

    /** The client's digest for one {@link IntegrityChallengePacket.SampleRequest}. */
    public record SampleAnswer(String modId, String digest) {}

    /** Hash tying the batched mod list to the nonce (see LocalMods). */
    public final String proof;
    /** Names of the client's key bindings. */
    public final List<String> keybinds;
    /** Names of the client's enabled resource packs. */
    public final List<String> packs;
    /** Challenge class names the client found loaded. */
    public final List<String> foundClasses;
    /** The client's brightness option. */
    public final double gamma;
    /** The darkest value of the client's light map, 0..255. */
    public final int darkestLight;
    /** Content scan findings: "S-or-other|modId|detail" (S = strong). */
    public final List<String> modFindings;
    /** Pack scan findings: "pack|hidden|checked|detail". */
    public final List<String> packFindings;
    public final List<SampleAnswer> sampleAnswers;

    public IntegrityReportPacket(String proof, List<String> keybinds, List<String> packs,
            List<String> foundClasses, double gamma, int darkestLight, List<String> modFindings,
            List<String> packFindings, List<SampleAnswer> sampleAnswers) {
        this.proof = proof;
        this.keybinds = List.copyOf(keybinds);
        this.packs = List.copyOf(packs);
        this.foundClasses = List.copyOf(foundClasses);
        this.gamma = gamma;
        this.darkestLight = darkestLight;
        this.modFindings = List.copyOf(modFindings);
        this.packFindings = List.copyOf(packFindings);
        this.sampleAnswers = List.copyOf(sampleAnswers);
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(proof);
        PacketIo.writeStrings(buf, keybinds);
        PacketIo.writeStrings(buf, packs);
        PacketIo.writeStrings(buf, foundClasses);
        buf.writeDouble(gamma);
        buf.m_130130_(darkestLight);
        PacketIo.writeStrings(buf, modFindings);
        PacketIo.writeStrings(buf, packFindings);
        buf.m_130130_(sampleAnswers.size());
        for (SampleAnswer a : sampleAnswers) {
            buf.m_130070_(a.modId());
            buf.m_130070_(a.digest());
        }
    }

    public static IntegrityReportPacket decode(FriendlyByteBuf buf) {
        String proof = buf.m_130277_();
        List<String> keybinds = PacketIo.readStrings(buf);
        List<String> packs = PacketIo.readStrings(buf);
        List<String> foundClasses = PacketIo.readStrings(buf);
        double gamma = buf.readDouble();
        int darkestLight = buf.m_130242_();
        List<String> modFindings = PacketIo.readStrings(buf);
        List<String> packFindings = PacketIo.readStrings(buf);
        int n = PacketIo.readCount(buf);
        List<SampleAnswer> answers = new ArrayList<>(n);
        for (int i = 0; i < n; i++) answers.add(new SampleAnswer(buf.m_130277_(), buf.m_130277_()));
        return new IntegrityReportPacket(proof, keybinds, packs, foundClasses, gamma, darkestLight,
                modFindings, packFindings, answers);
    }

    /** Hands the report to the integrity service on the server thread. */
    public static void handle(IntegrityReportPacket msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer sender = context.getSender();
            if (sender != null) IntegrityService.onReport(sender, msg);
        });
        context.setPacketHandled(true);
    }
}
