package com.milatix.server.integrity;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.minecraftforge.fml.ModList;

/**
 * The server's own mod files and the three hashes client and server must compute alike. All
 * digests are written as lowercase hexadecimal.
 *
 * <ul>
 *   <li><b>File hash</b> ({@link Mod#sha512()}): SHA-512 of the whole mod file.</li>
 *   <li><b>Proof</b> ({@link #proof}): SHA-256 over the challenge nonce's bytes, followed by
 *       each line of the mod list ({@code "modId:sha512"}, sorted by {@link String#compareTo})
 *       as UTF-8 with a single {@code '\n'} after every line, the last included.</li>
 *   <li><b>Sample digest</b> ({@link #sampleDigest}): SHA-256 over the nonce's bytes, followed
 *       by the file's bytes from {@code offset} for {@code length} bytes, or up to the end of the
 *       file when it ends sooner.</li>
 * </ul>
 */
public final class LocalMods {
    private static final Logger LOGGER = Logger.getLogger("milatix");

    /** One loaded mod and the file it came from; mods sharing a jar share its hash. */
    public record Mod(String modId, String sha512, Path path) {}

    private LocalMods() {}

    /**
     * Hashes the file of every loaded mod. Mods whose file is not a regular file (the game itself,
     * mods run from folders) are left out, as are files that cannot be read. Slow for many large
     * jars: run it off the server thread.
     */
    public static List<Mod> collect() {
        List<Mod> mods = new ArrayList<>();
        Map<Path, String> byFile = new HashMap<>();
        for (var info : ModList.get().getMods()) {
            Path path;
            try {
                path = info.getOwningFile().getFile().getFilePath();
            } catch (RuntimeException e) {
                continue;
            }
            if (path == null || !Files.isRegularFile(path)) continue;
            // One jar can hold several mods; it is read once.
            String hash = byFile.computeIfAbsent(path, LocalMods::sha512);
            if (!hash.isEmpty()) mods.add(new Mod(info.getModId(), hash, path));
        }
        return mods;
    }

    /** SHA-512 of the whole file, or "" when it cannot be read. */
    static String sha512(Path path) {
        try (InputStream in = Files.newInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-512");
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) digest.update(buffer, 0, n);
            return HexFormat.of().formatHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            LOGGER.log(Level.WARNING, "[milatix] Could not hash mod file " + path, e);
            return "";
        }
    }

    /**
     * SHA-256 over the nonce and the sorted {@code "modId:sha512"} lines, each followed by
     * {@code '\n'} (see the class description).
     */
    public static String proof(byte[] nonce, List<String> sortedLines) {
        MessageDigest digest = sha256();
        digest.update(nonce);
        for (String line : sortedLines) {
            digest.update(line.getBytes(StandardCharsets.UTF_8));
            digest.update((byte) '\n');
        }
        return HexFormat.of().formatHex(digest.digest());
    }

    /** Size of the file in bytes, or -1 when it cannot be read. */
    public static long fileSize(Path p) {
        try {
            return Files.size(p);
        } catch (IOException | RuntimeException e) {
            return -1L;
        }
    }

    /**
     * SHA-256 over the nonce and up to {@code length} bytes of the file from {@code offset} (see
     * the class description); "" when the file cannot be read or the offset lies outside it.
     */
    public static String sampleDigest(Path p, byte[] nonce, long offset, int length) {
        if (p == null || offset < 0 || length < 0) return "";
        try (FileChannel channel = FileChannel.open(p, StandardOpenOption.READ)) {
            if (offset > channel.size()) return "";
            MessageDigest digest = sha256();
            digest.update(nonce);
            ByteBuffer buffer = ByteBuffer.allocate(length);
            long position = offset;
            // A read may return fewer bytes than asked; keep going until the range or the file ends.
            while (buffer.hasRemaining()) {
                int n = channel.read(buffer, position);
                if (n <= 0) break;
                position += n;
            }
            buffer.flip();
            digest.update(buffer);
            return HexFormat.of().formatHex(digest.digest());
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }

    private static MessageDigest sha256() {
        try {
            return MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            // Every Java runtime is required to provide SHA-256.
            throw new IllegalStateException(e);
        }
    }
}
