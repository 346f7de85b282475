package com.milatix.server.integrity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the mod registry knows about one mod id (one entry of config/milatix/mod_registry.json).
 * The first three fields are the admin's; the rest is filled in by the server.
 */
public final class ModRecord {
    /** The admin's verdict: APPROVED, BLOCKED or UNREVIEWED (no verdict). */
    public String status = "UNREVIEWED";
    /** What a BLOCKED mod does to its player: an Action name, or DEFAULT for the config's blockedAction. */
    public String enforcement = "DEFAULT";
    /** Shown to a player kicked or banned for this mod instead of the default text; blank = default. */
    public String kickReason = "";
    /** Player UUIDs the admin lets run this mod even when it is blocked. */
    public List<String> allowedPlayers = new ArrayList<>();
    /** SHA-512 of the server's own copy, for the admin to read; null when the server has none. */
    public String serverSha512;
    /** Client file hashes seen for this id, newest last (a few only). */
    public List<String> seenHashes = new ArrayList<>();
    /** Who ran it: player UUID to the name they last had. */
    public Map<String, String> players = new LinkedHashMap<>();
    public long firstSeenMillis;
    public long lastSeenMillis;
}
