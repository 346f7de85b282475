package com.milatix.worldlog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;

/**
 * Packs container NBT into a compact blob for the store.
 *
 * The first byte marks the form: small tags go in raw behind a 0, larger ones
 * are deflated behind a 1.
 */
public final class NbtCodec {
  /** Largest packed blob that is kept. */
  public static final int MAX_BYTES = 256 * 1024;
  private static final int COMPRESS_FROM = 96;

  private NbtCodec() {
  }

  /** Packs a tag; null for a null tag, one too large to keep, or a failed write. */
  public static byte[] encode(CompoundTag tag) {
    if (tag == null) {
      return null;
    }
    try {
      ByteArrayOutputStream raw = new ByteArrayOutputStream(256);
      NbtIo.m_128941_(tag, new DataOutputStream(raw));
      byte[] bytes = raw.toByteArray();
      // Tags below 96 bytes stay raw, since deflating them gains little; only a deflated blob is
      // held to MAX_BYTES, so a raw one is never rejected for size.
      if (bytes.length >= COMPRESS_FROM) {
        ByteArrayOutputStream packed = new ByteArrayOutputStream(bytes.length / 2 + 16);
        packed.write(1);
        // Closing the deflater flushes its final block into packed before the bytes are read.
        try (DeflaterOutputStream out = new DeflaterOutputStream(packed)) {
          out.write(bytes);
        }
        byte[] result = packed.toByteArray();
        return result.length <= MAX_BYTES ? result : null;
      }
      byte[] result = new byte[bytes.length + 1];
      System.arraycopy(bytes, 0, result, 1, bytes.length);
      return result;
    } catch (IOException | RuntimeException e) {
      return null;
    }
  }

  /** Unpacks a blob written by {@link #encode}; null where the data can't be read. */
  public static CompoundTag decode(byte[] data) {
    // A blob needs the marker byte and at least one byte of data.
    if (data == null || data.length < 2) {
      return null;
    }
    try {
      // Any first byte other than 1 is read as raw.
      java.io.DataInput in = data[0] == 1
          ? new DataInputStream(
              new InflaterInputStream(
                  new ByteArrayInputStream(data, 1, data.length - 1)))
          : new DataInputStream(new ByteArrayInputStream(data, 1, data.length - 1));
      // The accounter places no size limit on the decoded tag.
      return NbtIo.m_128934_(in, NbtAccounter.f_128917_);
    } catch (IOException | RuntimeException e) {
      return null;
    }
  }
}
