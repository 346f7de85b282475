package com.milatix.worldlog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/** A Prism-style query: {@code u:alice,bob t:2h r:20 a:break i:stone,deepslate}. */
public final class LogQuery {

    /** Thrown when the argument string is malformed. The message explains what to write. */
    public static final class ParseException extends Exception {
        public ParseException(String message) { super(message); }
    }

    // What the query matches on. Sets; an empty set means "no filter".
    public final List<String> userNames = new ArrayList<>();
    public final Set<String> include = new LinkedHashSet<>();    // block or item IDs
    public final Set<String> exclude = new LinkedHashSet<>();
    public final Set<String> actions = new LinkedHashSet<>();    // break/place/replace/container/add/remove
    public final Set<String> via = new LinkedHashSet<>();        // substrings of a cause
    public final Set<String> exactVia = new LinkedHashSet<>();   // an exact cause

    // When. Always bounded by the ceiling given to parse.
    public long fromSec;
    public long toSec;
    /** Set once parse has resolved the time range. */
    public boolean timeGiven;

    // Where. A radius around a point in a dimension.
    public int radius = -1;          // -1 until resolved
    public boolean global;           // r:#global opts into the whole world
    public String dim;               // resolved "namespace:path"
    public int cx, cy, cz;           // resolved centre
    public boolean centerGiven;      // a centre is known

    // Output modes.
    public boolean raw;              // one line per row instead of grouped
    public boolean count;            // report totals only
    public boolean preview;
    public boolean force;
    public boolean silent;

    /** A copy of this query that selects container rows, with every other term kept. */
    public LogQuery containerCopy() {
        LogQuery c = new LogQuery();
        c.userNames.addAll(userNames);
        c.include.addAll(include);
        c.exclude.addAll(exclude);
        c.via.addAll(via);
        c.exactVia.addAll(exactVia);
        c.actions.add("container");
        // Times are copied as resolved seconds, so the copy covers exactly the same window as this
        // query.
        c.fromSec = fromSec; c.toSec = toSec; c.timeGiven = timeGiven;
        c.radius = radius; c.global = global;
        c.dim = dim; c.cx = cx; c.cy = cy; c.cz = cz; c.centerGiven = centerGiven;
        c.raw = raw; c.count = count; c.preview = preview; c.force = force; c.silent = silent;
        return c;
    }

    /** {@code a:} words are ambiguous between the two inspectors; everything that reads
     *  like items means items. */
    public boolean containers() {
        // Any of these three words switches the whole query to container rows; block actions given
        // alongside are then ignored.
        return actions.contains("container") || actions.contains("add") || actions.contains("remove");
    }

    /** Parse {@code args} for {@code source}, defaulting to its dimension and position.
     *  {@code defaultSeconds} is used when no {@code t:} is given; {@code maxSeconds}
     *  is the ceiling, and a {@code t:} beyond it is an error rather
     *  than a silently different window. */
    public static LogQuery parse(String args, CommandSourceStack source,
                                 long defaultSeconds, long maxSeconds,
                                 boolean requireTime) throws ParseException {
        LogQuery q = new LogQuery();
        long now = System.currentTimeMillis() / 1000;
        q.toSec = now;
        long requestedSeconds = -1;

        for (String token : args.trim().split("\\s+")) {
            if (token.isEmpty()) continue;
            // A '#' word without a colon is a flag; r:#global has a colon and falls through to the
            // key parser instead.
            if (token.startsWith("#") && token.indexOf(':') < 0) {
                switch (token.toLowerCase(Locale.ROOT)) {
                    case "#raw", "#detail" -> q.raw = true;
                    case "#count" -> q.count = true;
                    case "#preview" -> q.preview = true;
                    case "#force" -> q.force = true;
                    case "#silent" -> q.silent = true;
                    // The whole selected world; only ever on request, never the default.
                    case "#global", "#world" -> q.global = true;
                    default -> throw new ParseException("Unknown option " + token
                            + ". Options: #raw #count #preview #force #silent");
                }
                continue;
            }
            int colon = token.indexOf(':');
            // A bare number is a radius - the common case, spelled the short way.
            if (colon < 0 && !token.isEmpty() && token.chars().allMatch(Character::isDigit) && token.length() <= 5) {
                q.radius = Integer.parseInt(token);
                if (q.radius > 5000) throw new ParseException("A radius must be between 0 and 5000 (or r:#global).");
                continue;
            }
            // colon == 0 means an empty key such as ":30", which is rejected along with words
            // lacking a colon.
            if (colon <= 0) throw new ParseException("I did not understand '" + token
                    + "'. Use letter:value, for example t:3h or r:30.");

            String key = token.substring(0, colon).toLowerCase(Locale.ROOT);
            String val = token.substring(colon + 1);
            if (val.isEmpty()) throw new ParseException("'" + key + ":' needs a value.");

            switch (key) {
                case "u", "user", "users" -> {
                    for (String name : val.split(",")) {
                        if (!name.isBlank()) q.userNames.add(name.trim());
                    }
                }
                case "t", "time" -> requestedSeconds = parseDuration(val);
                case "r", "radius" -> {
                    if (val.equalsIgnoreCase("#global") || val.equalsIgnoreCase("#world") || val.equalsIgnoreCase("global")) {
                        q.global = true;
                    } else {
                        try {
                            q.radius = Integer.parseInt(val);
                        } catch (NumberFormatException e) {
                            throw new ParseException("r: must be a number of blocks, or r:#global.");
                        }
                        if (q.radius < 0 || q.radius > 5000) throw new ParseException("r: must be between 0 and 5000 (or r:#global).");
                    }
                }
                case "at" -> {
                    String[] xyz = val.split(",");
                    if (xyz.length != 3) throw new ParseException("at: needs three numbers, for example at:100,64,-20.");
                    try {
                        // Decimals are floored, so -0.5 means block -1, matching how positions map
                        // to blocks.
                        q.cx = (int) Math.floor(Double.parseDouble(xyz[0]));
                        q.cy = (int) Math.floor(Double.parseDouble(xyz[1]));
                        q.cz = (int) Math.floor(Double.parseDouble(xyz[2]));
                    } catch (NumberFormatException e) {
                        throw new ParseException("at: needs three numbers, for example at:100,64,-20.");
                    }
                    q.centerGiven = true;
                }
                // A bare world name gets the minecraft namespace, e.g. w:the_nether becomes
                // minecraft:the_nether.
                case "w", "world", "dim", "dimension" -> q.dim = val.contains(":") ? val : "minecraft:" + val;
                case "a", "action" -> {
                    for (String a : val.split(",")) {
                        switch (a.trim().toLowerCase(Locale.ROOT)) {
                            case "break", "broke", "destroy" -> q.actions.add("break");
                            case "place", "placed" -> q.actions.add("place");
                            case "replace", "replaced" -> q.actions.add("replace");
                            case "block", "blocks" -> {
                                q.actions.add("break"); q.actions.add("place"); q.actions.add("replace");
                            }
                            case "container", "chest", "items" -> q.actions.add("container");
                            case "add", "put" -> q.actions.add("add");
                            case "remove", "take", "took" -> q.actions.add("remove");
                            default -> throw new ParseException("Unknown action '" + a
                                    + "'. Use break, place, replace, block, container, add or remove.");
                        }
                    }
                }
                case "i", "include" -> {
                    for (String id : val.split(",")) if (!id.isBlank()) q.include.add(normaliseId(id));
                }
                case "e", "exclude" -> {
                    for (String id : val.split(",")) if (!id.isBlank()) q.exclude.add(normaliseId(id));
                }
                case "v", "via", "how" -> {
                    for (String s : val.split(",")) if (!s.isBlank()) q.via.add(s.trim().toLowerCase(Locale.ROOT));
                }
                default -> throw new ParseException("Unknown parameter '" + key
                        + ":'. Use u: t: r: a: i: e: v: w: at:");
            }
        }

        // Time: required when the caller asks for it, and bounded against the ceiling everywhere.
        if (requestedSeconds < 0) {
            if (requireTime) throw new ParseException("Add how far back with t:, for example t:2h.");
            requestedSeconds = defaultSeconds;
        }
        if (requestedSeconds > maxSeconds) {
            throw new ParseException("That is too far back: at most "
                    + formatDuration(maxSeconds) + ".");
        }
        // Clamped at zero so a window longer than the epoch cannot produce a negative start.
        q.fromSec = Math.max(0, now - requestedSeconds);
        q.timeGiven = true;

        // Area: radius around a point, in a dimension, defaulting to where the source is.
        ServerPlayer player = source.m_81373_() instanceof ServerPlayer p ? p : null;
        if (q.dim == null) {
            q.dim = source.m_81372_().m_46472_().m_135782_().toString();
        }
        // Remembered before the default centre is filled in, because the console check below needs
        // to know whether at: was actually typed.
        boolean centerFromUser = q.centerGiven;
        if (!q.centerGiven) {
            Vec3 pos = source.m_81371_();
            q.cx = (int) Math.floor(pos.f_82479_);
            q.cy = (int) Math.floor(pos.f_82480_);
            q.cz = (int) Math.floor(pos.f_82481_);
            q.centerGiven = true;
        }
        if (!q.global) {
            if (player == null && !centerFromUser) {
                throw new ParseException("From the console give an area: r:#global, or at:x,y,z with r:.");
            }
            // A radius of 10 blocks is the default when neither a number nor r:#global was given.
            if (q.radius < 0) q.radius = 10;
        }
        // Both a radius and #global were given; since radius stays -1 until set, this only fires
        // on an explicit radius.
        if (q.global && q.radius >= 0) {
            throw new ParseException("Use either r:<blocks> or r:#global, not both.");
        }

        for (String id : q.include) checkId(id);
        for (String id : q.exclude) checkId(id);
        return q;
    }

    private static void checkId(String id) throws ParseException {
        if (ResourceLocation.m_135820_(id) == null) {
            throw new ParseException("'" + id + "' is not a block or item name.");
        }
    }

    /** Accept {@code stone} as well as {@code minecraft:stone}. */
    private static String normaliseId(String id) {
        id = id.trim().toLowerCase(Locale.ROOT);
        return id.contains(":") ? id : "minecraft:" + id;
    }

    /** {@code 90m}, {@code 2h}, {@code 1h30m}, {@code 2d12h}, {@code 3w}. A bare number
     *  is hours. Units may be written long or short ({@code 1h} = {@code 1hour}). */
    public static long parseDuration(String text) throws ParseException {
        // Swallow long forms before the single-letter parser sees them, so "1hour" is an
        // hour and not an hour followed by a stray word.
        text = text.toLowerCase(Locale.ROOT)
                .replaceAll("(?<=\\d)(seconds?|secs?)", "s")
                .replaceAll("(?<=\\d)(minutes?|mins?)", "m")
                .replaceAll("(?<=\\d)(hours?|hrs?)", "h")
                .replaceAll("(?<=\\d)(days?)", "d")
                .replaceAll("(?<=\\d)(weeks?|wks?)", "w");
        long total = 0;
        StringBuilder number = new StringBuilder();
        boolean sawUnit = false;
        // Digits accumulate until a unit letter; for example "2d12h" gives 2*86400 + 12*3600 =
        // 216000 seconds.
        for (char c : text.toLowerCase(Locale.ROOT).toCharArray()) {
            if (Character.isDigit(c)) {
                number.append(c);
                continue;
            }
            // Nine digits keeps n times 604800 well inside a long.
            if (number.length() == 0 || number.length() > 9) {
                throw new ParseException("Time like 90m, 3h, 2d12h or 1w, not '" + text + "'.");
            }
            long n = Long.parseLong(number.toString());
            number.setLength(0);
            switch (c) {
                case 's' -> total += n;
                case 'm' -> total += n * 60;
                case 'h' -> total += n * 3600;
                case 'd' -> total += n * 86400;
                case 'w' -> total += n * 604800;
                default -> throw new ParseException("Time like 90m, 3h, 2d12h or 1w, not '" + text + "'.");
            }
            sawUnit = true;
        }
        if (number.length() > 9) {
            throw new ParseException("Time like 90m, 3h, 2d12h or 1w, not '" + text + "'.");
        }
        // Trailing digits with no unit count as hours, so "3" is 10800 seconds and "1h30" is 1h
        // plus 30 hours.
        if (number.length() > 0) {
            total += Long.parseLong(number.toString()) * 3600;
            sawUnit = true;
        }
        // Zero totals such as "0h" are rejected, so a window is always at least one second.
        if (!sawUnit || total <= 0) {
            throw new ParseException("Time like 90m, 3h, 2d12h or 1w, not '" + text + "'.");
        }
        return total;
    }

    public static String formatDuration(long seconds) {
        if (seconds >= 86400) {
            // Leftover minutes and seconds are dropped here, e.g. 90061 seconds prints as 1d1h.
            long d = seconds / 86400, h = (seconds % 86400) / 3600;
            return d + "d" + (h > 0 ? h + "h" : "");
        }
        if (seconds >= 3600) {
            long h = seconds / 3600, m = (seconds % 3600) / 60;
            return h + "h" + (m > 0 ? m + "m" : "");
        }
        if (seconds >= 60) return (seconds / 60) + "m" + (seconds % 60 > 0 ? (seconds % 60) + "s" : "");
        return seconds + "s";
    }

    // ---- geometry --------------------------------------------------------

    public int minX() { return global ? Integer.MIN_VALUE / 2 : cx - radius; }
    public int maxX() { return global ? Integer.MAX_VALUE / 2 : cx + radius; }
    public int minZ() { return global ? Integer.MIN_VALUE / 2 : cz - radius; }
    public int maxZ() { return global ? Integer.MAX_VALUE / 2 : cz + radius; }
    /**
     * Y needs no halving and uses the full int range, so a global query passes every row's height
     * check.
     */
    public int minY() { return global ? Integer.MIN_VALUE : cy - radius; }
    public int maxY() { return global ? Integer.MAX_VALUE : cy + radius; }
    public BlockPos center() { return new BlockPos(cx, cy, cz); }

    // ---- matching --------------------------------------------------------

    /** The query with its names resolved against a store, ready to match records. */
    public static final class Filter {
        final LogQuery q;
        Set<Integer> actors;          // null = anyone
        Set<Integer> vias;            // null = any cause
        Set<Integer> includeStates, excludeStates;
        Set<Integer> includeItems, excludeItems;
        boolean breaks = true, places = true, replaces = true, adds = true, removes = true;
        public boolean impossible;
        public String impossibleReason;

        Filter(LogQuery q) { this.q = q; }

        public boolean matchesBlock(LogRecord r) {
            if (r.y < q.minY() || r.y > q.maxY()) return false;
            if (actors != null && !actors.contains(r.actor)) return false;
            if (vias != null && !vias.contains(r.via)) return false;
            // Actions constrain what you see.
            switch (r.action) {
                case LogRecord.BREAK -> { if (!breaks) return false; }
                case LogRecord.PLACE -> { if (!places) return false; }
                // REPLACE and any other action code fall to the replaces switch.
                default -> { if (!replaces) return false; }
            }
            // A row matches an include when either its old or its new state is listed, so a break
            // of stone and a place of stone both show.
            if (includeStates != null && !includeStates.contains(r.oldState) && !includeStates.contains(r.newState)) return false;
            if (excludeStates != null && (excludeStates.contains(r.oldState) || excludeStates.contains(r.newState))) return false;
            return true;
        }

        public boolean matchesContainer(LogRecord r) {
            if (r.y < q.minY() || r.y > q.maxY()) return false;
            if (actors != null && !actors.contains(r.actor)) return false;
            if (vias != null && !vias.contains(r.via)) return false;
            // A delta of zero is counted as a removal.
            if (r.delta > 0 ? !adds : !removes) return false;
            if (includeItems != null && !includeItems.contains(r.item)) return false;
            if (excludeItems != null && excludeItems.contains(r.item)) return false;
            return true;
        }
    }

    /** Resolve user names, causes and item/state names against the store's dictionaries.
     *  A name absent from a dictionary has no rows, so it collapses to an empty match set.
     *  User names and causes that match nothing make the filter impossible, with a reason
     *  for the user. */
    public Filter resolve(LogStore store) {
        Filter f = new Filter(this);

        if (!userNames.isEmpty()) {
            Set<Integer> ids = new HashSet<>();
            for (String name : userNames) {
                boolean found = false;
                for (String key : Actors.keysFor(name, store)) {
                    int id = store.actors.find(key);
                    if (id != 0) { ids.add(id); found = true; }
                }
                // The reason is recorded only while no earlier name has matched; once any user
                // resolves, every miss is ignored.
                if (!found && ids.isEmpty()) {
                    f.impossible = true;
                    f.impossibleReason = name + " has nothing in the log.";
                }
            }
            f.actors = ids;
            if (!ids.isEmpty()) f.impossible = false;
            // An empty id set is left in place rather than null, since null would mean everyone.
            if (ids.isEmpty() && !f.impossible) {
                f.impossible = true;
                f.impossibleReason = "None of those users has anything in the log.";
            }
        }

        if (!exactVia.isEmpty()) {
            Set<Integer> ids = new HashSet<>();
            for (String want : exactVia) {
                int id = store.vias.find(want);
                if (id != 0) ids.add(id);
            }
            f.vias = ids;
            if (ids.isEmpty()) {
                f.impossible = true;
                f.impossibleReason = "That operation changed nothing, so there is nothing to take back.";
            }
        }

        // When both exact and substring causes are given, this set replaces the exact one.
        if (!via.isEmpty()) {
            Set<Integer> ids = new HashSet<>();
            List<String> all = store.vias.snapshot();
            for (int i = 0; i < all.size(); i++) {
                String s = all.get(i).toLowerCase(Locale.ROOT);
                // Dictionary ids are one-based, so index i is id i + 1; 0 is kept for "none".
                for (String want : via) if (s.equals(want) || s.startsWith(want + ":") || s.contains(want)) { ids.add(i + 1); break; }
            }
            f.vias = ids;
            if (ids.isEmpty()) {
                f.impossible = true;
                f.impossibleReason = "Nothing in the log happened by '" + String.join(",", via) + "'.";
            }
        }

        // Block actions are narrowed only for a block query; for containers, no direction word
        // means both adds and removes.
        if (!actions.isEmpty() && !containers()) {
            f.breaks = actions.contains("break"); f.places = actions.contains("place"); f.replaces = actions.contains("replace");
        }
        if (containers()) {
            boolean anyDir = actions.contains("add") || actions.contains("remove");
            f.adds = !anyDir || actions.contains("add");
            f.removes = !anyDir || actions.contains("remove");
        }

        // Both states and items are resolved, because which set applies depends on whether the
        // scan is of blocks or containers.
        if (!include.isEmpty()) { f.includeStates = statesOf(store, include); f.includeItems = itemsOf(store, include); }
        if (!exclude.isEmpty()) { f.excludeStates = statesOf(store, exclude); f.excludeItems = itemsOf(store, exclude); }
        return f;
    }

    private static Set<Integer> statesOf(LogStore store, Set<String> ids) {
        Set<Integer> out = new HashSet<>();
        List<String> all = store.states.snapshot();
        for (int i = 0; i < all.size(); i++) {
            String spec = all.get(i);
            int b = spec.indexOf('[');
            String id = b < 0 ? spec : spec.substring(0, b);
            // The state's properties are stripped, so minecraft:stone selects every state of
            // stone.
            if (ids.contains(id)) out.add(i + 1);
        }
        return out;
    }

    private static Set<Integer> itemsOf(LogStore store, Set<String> ids) {
        Set<Integer> out = new HashSet<>();
        List<String> all = store.items.snapshot();
        for (int i = 0; i < all.size(); i++) if (ids.contains(all.get(i))) out.add(i + 1);
        return out;
    }
}
