package com.milatix.network.packet;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;

/**
 * The shared wire pieces of Trident's packets: a list is a VarInt count followed by its
 * elements, a string is the game's UTF-8 string (VarInt byte length, then the bytes). Counts read
 * from a client are capped, so a forged count cannot make the server allocate without bound.
 */
final class PacketIo {

    /** Most entries any list may carry. */
    static final int MAX_LIST = 4096;

    private PacketIo() {}

    static void writeStrings(FriendlyByteBuf buf, List<String> values) {
        buf.m_130130_(values.size());
        for (String v : values) buf.m_130070_(v);
    }

    static List<String> readStrings(FriendlyByteBuf buf) {
        int n = readCount(buf);
        List<String> out = new ArrayList<>(n);
        for (int i = 0; i < n; i++) out.add(buf.m_130277_());
        return out;
    }

    /** A list count, refused when negative or above {@link #MAX_LIST}. */
    static int readCount(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        if (n < 0 || n > MAX_LIST) {
            throw new IllegalStateException("list of " + n + " entries (at most " + MAX_LIST + ")");
        }
        return n;
    }
}
