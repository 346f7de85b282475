// Stand-in (stubs/) for Minecraft's net.minecraft.network.FriendlyByteBuf: a heap ByteBuf with the game's wire codecs.
package net.minecraft.network;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import io.netty.buffer.*;

import net.minecraft.nbt.*;

public class FriendlyByteBuf extends UnpooledHeapByteBuf {
    /** A buffer holding a copy of the source's readable bytes. */
    public FriendlyByteBuf(ByteBuf source) {
        // Copies the readable bytes, so this buffer never touches the source; the game's buffer
        // delegates to it.
        this(source.alloc(), ByteBufUtil.getBytes(source), Integer.MAX_VALUE);
    }

    protected FriendlyByteBuf(ByteBufAllocator alloc, byte[] bytes, int maxCapacity) {
        super(alloc, bytes, maxCapacity);
    }

    private long readVar(int maxShift) {
        long value = 0;
        int shift = 0;
        byte b;
        do {
            if (shift > maxShift) throw new RuntimeException("VarInt too big");
            b = readByte();
            value |= (long) (b & 0x7F) << shift;
            shift += 7;
        } while ((b & 0x80) != 0);
        return value;
    }

    private FriendlyByteBuf writeVar(long value) {
        while ((value & ~0x7FL) != 0) {
            writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte((int) value);
        return this;
    }

    /** readVarInt */
    public int m_130242_() {
        return (int) readVar(28);
    }

    /** writeVarInt */
    public FriendlyByteBuf m_130130_(int value) {
        return writeVar(value & 0xFFFFFFFFL);
    }

    /** readVarLong */
    public long m_130258_() {
        return readVar(63);
    }

    /** writeVarLong */
    public FriendlyByteBuf m_130103_(long value) {
        return writeVar(value);
    }

    /** writeNbt: a root compound, or an end byte for null. */
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        if (tag == null) return (FriendlyByteBuf) writeByte(Tag.TAG_END);
        try {
            NbtIo.m_128941_(tag, new ByteBufOutputStream(this));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /** readNbt */
    public CompoundTag m_130260_() {
        if (getByte(readerIndex()) == Tag.TAG_END) {
            skipBytes(1);
            return null;
        }
        try {
            return NbtIo.m_128934_(new ByteBufInputStream(this), NbtAccounter.f_128917_);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** writeByteArray */
    public FriendlyByteBuf m_130087_(byte[] bytes) {
        m_130130_(bytes.length);
        return (FriendlyByteBuf) writeBytes(bytes);
    }

    /** readByteArray */
    public byte[] m_130052_() {
        int n = m_130242_();
        if (n > readableBytes()) throw new IllegalStateException("ByteArray with size " + n + " is bigger than allowed");
        byte[] b = new byte[n];
        readBytes(b);
        return b;
    }

    /** writeUtf */
    public FriendlyByteBuf m_130070_(String s) {
        // There is no length check here; the game refuses strings over 32767 characters.
        return m_130087_(s.getBytes(StandardCharsets.UTF_8));
    }

    /** readUtf */
    public String m_130277_() {
        // There is no length limit here; the game's readUtf rejects strings over 32767 characters.
        return new String(m_130052_(), StandardCharsets.UTF_8);
    }
}
