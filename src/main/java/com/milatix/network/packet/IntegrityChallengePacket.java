package com.milatix.network.packet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Server to client: the integrity challenge. The client answers with its mods in
 * {@link ModsBatchPacket}s and then one {@link IntegrityReportPacket} built for this nonce.
 *
 * <p>Wire order: nonce (byte array), classes, samples (VarInt count, then per sample: mod id,
 * offset as a long, length as a VarInt), watchWords, modWords, packagePrefixes (string lists),
 * scanModContents, scanPacks (booleans).
 */
public final class IntegrityChallengePacket {

    /**
     * A request to hash {@code length} bytes of the client's copy of {@code modId} from
     * {@code offset}, keyed by the nonce (see LocalMods for the digest).
     */
    public record SampleRequest(String modId, long offset, int length) {}

    /** Random bytes the proof and the samples are keyed by. */
    public final byte[] nonce;
    /** Class names the client looks for among what it has loaded. */
    public final List<String> classes;
    public final List<SampleRequest> samples;
    /** Words matched against keybind and pack names. */
    public final List<String> watchWords;
    /** Words matched against mod ids and contents. */
    public final List<String> modWords;
    /** Package prefixes of known cheat clients. */
    public final List<String> packagePrefixes;
    /** Whether the client scans its mod jars' contents for cheat signatures. */
    public final boolean scanModContents;
    /** Whether the client scans its resource packs for see-through ground and ore models. */
    public final boolean scanPacks;

    public IntegrityChallengePacket(byte[] nonce, List<String> classes, List<SampleRequest> samples,
            List<String> watchWords, List<String> modWords, List<String> packagePrefixes,
            boolean scanModContents, boolean scanPacks) {
        this.nonce = nonce;
        this.classes = List.copyOf(classes);
        this.samples = List.copyOf(samples);
        this.watchWords = List.copyOf(watchWords);
        this.modWords = List.copyOf(modWords);
        this.packagePrefixes = List.copyOf(packagePrefixes);
        this.scanModContents = scanModContents;
        this.scanPacks = scanPacks;
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130087_(nonce);
        PacketIo.writeStrings(buf, classes);
        buf.m_130130_(samples.size());
        for (SampleRequest s : samples) {
            buf.m_130070_(s.modId());
            buf.writeLong(s.offset());
            buf.m_130130_(s.length());
        }
        PacketIo.writeStrings(buf, watchWords);
        PacketIo.writeStrings(buf, modWords);
        PacketIo.writeStrings(buf, packagePrefixes);
        buf.writeBoolean(scanModContents);
        buf.writeBoolean(scanPacks);
    }

    public static IntegrityChallengePacket decode(FriendlyByteBuf buf) {
        byte[] nonce = buf.m_130052_();
        List<String> classes = PacketIo.readStrings(buf);
        int n = PacketIo.readCount(buf);
        List<SampleRequest> samples = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            samples.add(new SampleRequest(buf.m_130277_(), buf.readLong(), buf.m_130242_()));
        }
        List<String> watchWords = PacketIo.readStrings(buf);
        List<String> modWords = PacketIo.readStrings(buf);
        List<String> packagePrefixes = PacketIo.readStrings(buf);
        boolean scanModContents = buf.readBoolean();
        boolean scanPacks = buf.readBoolean();
        return new IntegrityChallengePacket(nonce, classes, samples, watchWords, modWords, packagePrefixes,
                scanModContents, scanPacks);
    }
}
