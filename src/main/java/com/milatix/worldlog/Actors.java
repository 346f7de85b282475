package com.milatix.worldlog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Actor keys and the names behind them.
 *
 * <p>A key is a two-character prefix and an id: {@code "p:"} and the UUID for a player,
 * {@code "s:"} and a name for a system actor (console, tnt, explosion, ...), {@code "e:"} and the
 * entity type id for an entity. Keys are what the store interns, so a player keeps one key across
 * renames.
 *
 * <p>The names players logged in with are kept in names.tsv, one {@code uuid<TAB>name} line
 * appended whenever a player shows up with a name not seen for that UUID; the last line for a UUID
 * is its current name. Lookups by name run off the server thread, so the maps are concurrent.
 */
public final class Actors {

    private static final Logger LOGGER = Logger.getLogger("milatix");

    static final String PLAYER = "p:";
    static final String SYSTEM = "s:";
    static final String ENTITY = "e:";

    /** Latest name per player. */
    private static final Map<UUID, String> NAMES = new ConcurrentHashMap<>();
    /** Every name a player was seen with, lower-cased, to the players that had it. */
    private static final Map<String, Set<UUID>> BY_NAME = new ConcurrentHashMap<>();
    /** Players that have logged in here (listed in names.tsv). */
    private static final Set<UUID> KNOWN = ConcurrentHashMap.newKeySet();

    private static Path file;
    /** The file's last line lacks its newline (a torn write): the next append starts a new line. */
    private static boolean needsNewline;

    private Actors() {}

    // ---- keys ----

    public static String playerKey(UUID id) {
        return PLAYER + id;
    }

    public static String systemKey(String name) {
        return SYSTEM + name;
    }

    /** An entity is keyed by its type, so every creeper is the same actor. */
    public static String entityKey(Entity entity) {
        return ENTITY + CauseTracker.typeId(entity);
    }

    public static boolean isPlayer(String key) {
        return key != null && key.startsWith(PLAYER);
    }

    /**
     * A player's cause. A player not seen logging in (a mod's fake player) has its name kept for
     * display, without becoming a known player.
     */
    public static Cause playerCause(Player player, String via) {
        UUID id = player.m_20148_();
        if (!NAMES.containsKey(id)) {
            remember(id, player.m_36316_().getName(), false);
        }
        return new Cause(playerKey(id), via);
    }

    // ---- names ----

    /** Reads names.tsv (a missing file is empty) and appends to it from now on. */
    public static synchronized void load(Path namesFile) throws IOException {
        NAMES.clear();
        BY_NAME.clear();
        KNOWN.clear();
        file = namesFile;
        needsNewline = false;
        if (!Files.exists(namesFile)) return;
        String text = Files.readString(namesFile, StandardCharsets.UTF_8);
        needsNewline = !text.isEmpty() && !text.endsWith("\n");
        for (String line : text.split("\n")) {
            int tab = line.indexOf('\t');
            if (tab <= 0) continue;
            String name = line.substring(tab + 1).trim();
            if (name.isEmpty()) continue;
            try {
                UUID id = UUID.fromString(line.substring(0, tab).trim());
                // Later lines overwrite earlier ones: the last name written is the current one.
                note(id, name);
                KNOWN.add(id);
            } catch (IllegalArgumentException ignored) {
                // a torn or foreign line: skip it
            }
        }
    }

    /**
     * Records a player's name. With {@code loggedIn} the player logged in here: it becomes a known
     * player and a new name is written to names.tsv. Without it (a name seen in passing, such as a
     * fake player's) the name is only kept for display until the server stops.
     */
    public static synchronized void remember(UUID id, String name, boolean loggedIn) {
        if (id == null || name == null) return;
        // A tab or line break would break the file's format; player names never contain them.
        name = name.replace('\t', ' ').replace('\n', ' ').replace('\r', ' ').trim();
        if (name.isEmpty()) return;
        boolean fresh = !name.equals(NAMES.get(id));
        boolean firstLogin = loggedIn && KNOWN.add(id);
        note(id, name);
        if (loggedIn && (fresh || firstLogin)) append(id, name);
    }

    private static void note(UUID id, String name) {
        NAMES.put(id, name);
        BY_NAME.computeIfAbsent(name.toLowerCase(Locale.ROOT), k -> ConcurrentHashMap.newKeySet()).add(id);
    }

    private static void append(UUID id, String name) {
        if (file == null) return;
        try {
            String line = (needsNewline ? "\n" : "") + id + "\t" + name + "\n";
            Files.writeString(file, line, StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            needsNewline = false;
        } catch (IOException e) {
            LOGGER.log(Level.WARNING, "[milatix] could not save the name " + name + " to " + file, e);
        }
    }

    /** Whether this UUID belongs to a player who has logged in here. */
    public static boolean isKnownPlayer(UUID id) {
        return id != null && KNOWN.contains(id);
    }

    /**
     * Every stored key a typed name can mean: each player who ever had that name (ignoring case), a
     * player UUID written out, and system or entity actors in the store whose id or display name
     * matches ({@code tnt}, {@code #tnt}, {@code creeper}, {@code minecraft:creeper}).
     */
    public static Iterable<String> keysFor(String name, LogStore store) {
        Set<String> keys = new LinkedHashSet<>();
        if (name == null) return keys;
        String want = name.trim().toLowerCase(Locale.ROOT);
        if (want.isEmpty()) return keys;
        Set<UUID> players = BY_NAME.get(want);
        if (players != null) {
            for (UUID id : players) keys.add(playerKey(id));
        }
        try {
            keys.add(playerKey(UUID.fromString(want)));
        } catch (IllegalArgumentException ignored) {
            // not a UUID
        }
        // System actors are shown with a '#', which the user may or may not type.
        String bare = want.startsWith("#") ? want.substring(1) : want;
        List<String> stored = store == null ? new ArrayList<>() : store.actors.snapshot();
        for (String key : stored) {
            if (isPlayer(key)) continue;
            String id = key.substring(2).toLowerCase(Locale.ROOT);
            if (id.equals(bare) || display(key).equalsIgnoreCase(want)
                    || (key.startsWith(ENTITY) && id.equals("minecraft:" + bare))) {
                keys.add(key);
            }
        }
        return keys;
    }

    /**
     * A key for people: a player's current name (the UUID when no name is known), a system actor as
     * {@code #name}, an entity by its type id without the minecraft: namespace.
     */
    public static String display(String key) {
        if (key == null || key.length() < 2) return "?";
        String id = key.substring(2);
        if (key.startsWith(PLAYER)) {
            try {
                String name = NAMES.get(UUID.fromString(id));
                return name != null ? name : id;
            } catch (IllegalArgumentException e) {
                return id;
            }
        }
        if (key.startsWith(SYSTEM)) return "#" + id;
        if (key.startsWith(ENTITY)) return Describe.strip(id);
        return key;
    }
}
