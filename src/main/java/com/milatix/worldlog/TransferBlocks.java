package com.milatix.worldlog;

import com.milatix.config.TridentConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * The configured transfer-blocks list: block ids matched against patterns parsed once per
 * config load, where {@code *} matches any run of characters.
 */
public final class TransferBlocks {

    private TransferBlocks() {}

    // Patterns match the whole id; each * in an entry becomes a wildcard.
    private static volatile List<Pattern> patterns = List.of();

    /** Re-parses the config list. */
    public static void reload() {
        List<Pattern> out = new ArrayList<>();
        for (String raw : TridentConfig.WORLDLOG_TRANSFER_BLOCKS.get()) {
            String s = raw.trim().toLowerCase(Locale.ROOT);
            if (s.isEmpty()) continue;
            // A bare name without namespace or leading wildcard is taken as a vanilla block.
            if (!s.contains(":") && !s.startsWith("*")) s = "minecraft:" + s;
            StringBuilder re = new StringBuilder();
            // A limit of -1 keeps empty pieces, so a leading or trailing * still adds its
            // wildcard: "*_chest" gives ".*" plus the quoted "_chest".
            for (String lit : s.split("\\*", -1)) {
                if (re.length() > 0) re.append(".*");
                // Each literal piece is quoted, so characters like '.' in ids match only
                // themselves.
                re.append(Pattern.quote(lit));
            }
            out.add(Pattern.compile(re.toString()));
        }
        // The volatile field is swapped in one assignment, so readers see either the old list or
        // the complete new one.
        patterns = out;
    }

    /** True when the block id (any [state] suffix ignored) matches a configured transfer block. */
    public static boolean is(String blockId) {
        if (blockId == null) return false;
        int b = blockId.indexOf('[');
        String id = b < 0 ? blockId : blockId.substring(0, b);
        for (var p : patterns) if (p.matcher(id).matches()) return true;
        return false;
    }
}
