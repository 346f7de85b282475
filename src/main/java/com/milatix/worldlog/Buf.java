package com.milatix.worldlog;

import java.util.Arrays;

/**
 * A growable byte buffer for the log's record bodies, with its matching {@link Reader}.
 *
 * <p>Ints and shorts are big-endian; {@link #putVar} writes an unsigned LEB128 varint (7 bits per
 * byte, at most 5 bytes, so negative values round-trip too); {@link #putBytes} writes a varint
 * length and then the bytes.
 */
final class Buf {

    private byte[] data;
    private int size;

    Buf(int initialCapacity) {
        data = new byte[Math.max(16, initialCapacity)];
    }

    /** Empties the buffer, keeping its storage for the next record. */
    void reset() {
        size = 0;
    }

    int size() {
        return size;
    }

    /** The backing array; only the first {@link #size()} bytes are valid. */
    byte[] data() {
        return data;
    }

    /** One byte: the low 8 bits of b. */
    void put(int b) {
        ensure(1);
        data[size++] = (byte) b;
    }

    void putInt(int v) {
        ensure(4);
        data[size++] = (byte) (v >>> 24);
        data[size++] = (byte) (v >>> 16);
        data[size++] = (byte) (v >>> 8);
        data[size++] = (byte) v;
    }

    /** The low 16 bits of v; the reader sign-extends them, so -64 comes back as -64. */
    void putShort(int v) {
        ensure(2);
        data[size++] = (byte) (v >>> 8);
        data[size++] = (byte) v;
    }

    void putVar(int v) {
        ensure(5);
        // Unsigned shift, so a negative value ends after five bytes instead of looping forever.
        while ((v & ~0x7F) != 0) {
            data[size++] = (byte) ((v & 0x7F) | 0x80);
            v >>>= 7;
        }
        data[size++] = (byte) v;
    }

    /** A varint length, then the bytes. */
    void putBytes(byte[] bytes) {
        putVar(bytes.length);
        ensure(bytes.length);
        System.arraycopy(bytes, 0, data, size, bytes.length);
        size += bytes.length;
    }

    private void ensure(int more) {
        if (size + more > data.length) {
            // Doubling keeps appends amortised O(1); a large blob grows straight to its size.
            data = Arrays.copyOf(data, Math.max(data.length * 2, size + more));
        }
    }

    /** Reads back what a {@link Buf} wrote, from the first len bytes of an array. */
    static final class Reader {

        private final byte[] data;
        private final int len;
        private int pos;

        Reader(byte[] data, int len) {
            this.data = data;
            this.len = len;
        }

        byte get() {
            need(1);
            return data[pos++];
        }

        int getInt() {
            need(4);
            int v = (data[pos] & 0xFF) << 24 | (data[pos + 1] & 0xFF) << 16
                    | (data[pos + 2] & 0xFF) << 8 | (data[pos + 3] & 0xFF);
            pos += 4;
            return v;
        }

        short getShort() {
            need(2);
            short v = (short) ((data[pos] & 0xFF) << 8 | (data[pos + 1] & 0xFF));
            pos += 2;
            return v;
        }

        int getVar() {
            int v = 0;
            // Five groups of 7 bits cover all 32 bits; a sixth continuation byte is corrupt data.
            for (int shift = 0; shift < 35; shift += 7) {
                byte b = get();
                v |= (b & 0x7F) << shift;
                if ((b & 0x80) == 0) return v;
            }
            throw new IllegalStateException("varint longer than 5 bytes");
        }

        byte[] getBytes() {
            int n = getVar();
            if (n < 0) throw new IllegalStateException("negative length " + n);
            need(n);
            byte[] out = Arrays.copyOfRange(data, pos, pos + n);
            pos += n;
            return out;
        }

        private void need(int n) {
            // A body shorter than its fields is corrupt; fail rather than read the previous frame's
            // leftovers from the reused array.
            if (n > len - pos) {
                throw new IllegalStateException("record body ends early (" + len + " bytes)");
            }
        }
    }
}
