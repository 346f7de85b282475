/*
 * Declares each setting as a public static final handle and assigns all of them in one static
 * block from a single ForgeConfigSpec.Builder. push and pop group the keys into the sections
 * worldlog, antixray, detection, integrity and screenshots. Each define call gives the key, its
 * default and, for ranges, the bounds. List entries are checked only for being strings. SPEC is
 * built last from the same builder, so every handle belongs to it. Other code reads a value
 * through its handle.
 */
package com.milatix.config;

import com.milatix.server.detect.Action;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Trident's settings: one COMMON Forge config (config/milatix-common.toml), written with these
 * defaults on first start. Every value is read live through {@code get()}; the world log re-reads
 * its own on a config reload (WorldLog.reloadConfig).
 */
public final class TridentConfig {

    /**
     * Only static members; no instances are made.
     */
    private TridentConfig() {}

    /**
     * Assigned last in the static block, after every value and every pop.
     */
    public static final ForgeConfigSpec SPEC;

    // ---- world log ----
    public static final ForgeConfigSpec.BooleanValue WORLDLOG_ENABLED;
    /**
     * Container history is a separate switch from the section's enabled flag.
     */
    public static final ForgeConfigSpec.BooleanValue WORLDLOG_CONTAINERS;
    /**
     * Hours from 1 up to 24 × 365 = 8,760, which is one year.
     */
    public static final ForgeConfigSpec.IntValue WORLDLOG_BLOCK_HOURS;
    public static final ForgeConfigSpec.IntValue WORLDLOG_CONTAINER_HOURS;
    /**
     * The default of 72 is larger than the 48-hour block retention default.
     */
    public static final ForgeConfigSpec.IntValue WORLDLOG_ROLLBACK_HOURS;
    /**
     * Default 100,000 blocks, allowed range 1 to 10,000,000.
     */
    public static final ForgeConfigSpec.IntValue WORLDLOG_ROLLBACK_MAX_BLOCKS;
    /**
     * Out of the 50 ms a tick lasts at 20 ticks per second. The cap of 45 leaves at least 5 ms for
     * everything else.
     */
    public static final ForgeConfigSpec.IntValue WORLDLOG_ROLLBACK_MS_PER_TICK;
    /**
     * An empty list by default. Any string is accepted; ids are not checked here.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> WORLDLOG_IGNORED_BLOCKS;
    /**
     * Entries may use * as a wildcard, as in "create:*funnel".
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> WORLDLOG_TRANSFER_BLOCKS;
    /**
     * One switch for each storage mod's recording, each on by default.
     */
    public static final ForgeConfigSpec.BooleanValue WORLDLOG_COMPAT_CREATE;
    public static final ForgeConfigSpec.BooleanValue WORLDLOG_COMPAT_DRAWERS;
    public static final ForgeConfigSpec.BooleanValue WORLDLOG_COMPAT_SOPHISTICATED;
    public static final ForgeConfigSpec.BooleanValue WORLDLOG_COMPAT_SSN;
    public static final ForgeConfigSpec.BooleanValue WORLDLOG_COMPAT_TOMS;

    // ---- anti-xray ----
    public static final ForgeConfigSpec.BooleanValue ANTIXRAY_ENABLED;
    /**
     * The description names permission level 2 as the bypass.
     */
    public static final ForgeConfigSpec.BooleanValue ANTIXRAY_BYPASS_OPS;
    /**
     * Only the overworld by default; entries are checked only for being strings.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> ANTIXRAY_DIMENSIONS;
    /**
     * 0 to 32 on each axis. The default 8 covers a cube 2 × 8 + 1 = 17 blocks across around the
     * player.
     */
    public static final ForgeConfigSpec.IntValue ANTIXRAY_REVEAL;
    /**
     * Each percentage is range-checked on its own. Nothing here requires pocketPercent plus
     * stonePercent to stay within 100.
     */
    public static final ForgeConfigSpec.IntValue ANTIXRAY_POCKET_PERCENT;
    public static final ForgeConfigSpec.IntValue ANTIXRAY_STONE_PERCENT;
    /**
     * Entries are "id:weight" strings. The default weights add up to 46. The validator does not
     * check that format.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> ANTIXRAY_FAKE_ORES;

    // ---- detection ----
    public static final ForgeConfigSpec.BooleanValue DETECTION_ENABLED;
    /**
     * The fallback action for checks without their own setting. defineEnum takes FLAG as the
     * default.
     */
    public static final ForgeConfigSpec.EnumValue<Action> DETECTION_ACTION;
    /**
     * Described as flagging only, never kicking or banning.
     */
    public static final ForgeConfigSpec.BooleanValue LEARN_MODE;
    /**
     * 100 ticks is 5 s at 20 ticks per second; the maximum 12,000 ticks is 10 minutes.
     */
    public static final ForgeConfigSpec.IntValue GRACE_TICKS;
    /**
     * The default 40 ticks is 2 s of hovering.
     */
    public static final ForgeConfigSpec.IntValue FLY_HOVER_TICKS;
    /**
     * The default 1.0 block per tick is 20 blocks per second horizontally.
     */
    public static final ForgeConfigSpec.DoubleValue SPEED_MAX_BLOCKS_PER_TICK;
    public static final ForgeConfigSpec.DoubleValue REACH_TOLERANCE;
    /**
     * 1 to 100 attacks per second; the default is 16.
     */
    public static final ForgeConfigSpec.IntValue MAX_ATTACK_CPS;
    /**
     * Described as added to the reach attribute, with 4.5 as the floor.
     */
    public static final ForgeConfigSpec.DoubleValue BLOCK_REACH_TOLERANCE;
    public static final ForgeConfigSpec.IntValue NUKER_BLOCKS_PER_TICK;
    /**
     * A higher threshold than nukerBlocksPerTick (30 against 5) for players holding a tool from
     * another mod.
     */
    public static final ForgeConfigSpec.IntValue NUKER_MODDED_TOOL_BLOCKS_PER_TICK;
    /**
     * Counted among the last 200 stone and ore breaks, so the bound is 1 to 200. The default 16 is
     * well above the 2 to 6 the description gives for normal mining.
     */
    public static final ForgeConfigSpec.IntValue XRAY_MAX_VALUABLE;
    /**
     * Despite the name, this counts ticks with a placement, not blocks. The range stops at 20, the
     * ticks in one second.
     */
    public static final ForgeConfigSpec.IntValue MAX_PLACES_PER_SECOND;
    /**
     * Messages allowed in a five-second window.
     */
    public static final ForgeConfigSpec.IntValue CHAT_SPAM_MESSAGES;
    /**
     * Riders of these entities are excluded from the movement limits.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> CARRIER_ENTITIES;
    /**
     * Movement after touching these blocks is not judged.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> LAUNCH_BLOCKS;

    // ---- client integrity ----
    public static final ForgeConfigSpec.BooleanValue INTEGRITY_ENABLED;
    /**
     * Defaults to KICK, stricter than the FLAG used for unknown mods and silent clients.
     */
    public static final ForgeConfigSpec.EnumValue<Action> BLOCKED_ACTION;
    public static final ForgeConfigSpec.EnumValue<Action> UNKNOWN_MOD_ACTION;
    public static final ForgeConfigSpec.EnumValue<Action> NO_REPLY_ACTION;
    /**
     * Seconds from 5 to 600 before the challenge is sent again.
     */
    public static final ForgeConfigSpec.IntValue REPORT_TIMEOUT_SECONDS;
    /**
     * 0 to 10 resends. 0 means a client that misses the first timeout is flagged.
     */
    public static final ForgeConfigSpec.IntValue REPORT_RETRIES;
    public static final ForgeConfigSpec.BooleanValue RECHECK_ENABLED;
    /**
     * The two bounds are checked separately; nothing here makes the minimum at most the maximum.
     */
    public static final ForgeConfigSpec.IntValue RECHECK_MIN_MINUTES;
    public static final ForgeConfigSpec.IntValue RECHECK_MAX_MINUTES;
    public static final ForgeConfigSpec.BooleanValue SCAN_MOD_CONTENTS;
    public static final ForgeConfigSpec.BooleanValue SCAN_PACKS;
    /**
     * Added to a built-in list that is not part of this class; empty by default.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BLOCKED_MOD_ID_SUBSTRINGS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BLOCKED_KEYBIND_SUBSTRINGS;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BLOCKED_PACKAGE_PREFIXES;
    /**
     * Three class names are set by default.
     */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BLOCKED_CLASSES;
    /**
     * 1.0 matches the game's "Bright" setting; values up to 100 are accepted.
     */
    public static final ForgeConfigSpec.DoubleValue MAX_GAMMA;
    /**
     * Measured on a 0 to 255 scale, with 128 the default.
     */
    public static final ForgeConfigSpec.IntValue MAX_DARKEST_LIGHT;
    /**
     * At least one match is needed; the default is 3 per pack.
     */
    public static final ForgeConfigSpec.IntValue PACK_TRANSPARENT_STRONG;

    // ---- screenshots ----
    public static final ForgeConfigSpec.BooleanValue SCREENSHOTS_ENABLED;

    static {
        // Keys are written in the order they are defined. Each push opens a section that must be
        // closed by pop before the next one opens.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // Each section comment passes to the builder and describes the whole table.
        b.comment("World log: who changed which block and which container, for lookups and rollbacks.")
                .push("worldlog");
        // Described as leaving existing history readable when recording is off.
        WORLDLOG_ENABLED = b.comment("Record block and container changes (existing history stays readable when off).")
                .define("enabled", true);
        WORLDLOG_CONTAINERS = b.comment("Also record items put into and taken out of containers.")
                .define("containers", true);
        // Block and container retention are set separately, each 1 to 8,760 hours.
        WORLDLOG_BLOCK_HOURS = b.comment("How many hours block changes are kept.")
                .defineInRange("blockHours", 48, 1, 24 * 365);
        WORLDLOG_CONTAINER_HOURS = b.comment("How many hours container changes are kept.")
                .defineInRange("containerHours", 48, 1, 24 * 365);
        WORLDLOG_ROLLBACK_HOURS = b.comment("How far back a rollback reaches when no t: is given, in hours (never beyond blockHours).")
                .defineInRange("rollbackHours", 72, 1, 24 * 365);
        WORLDLOG_ROLLBACK_MAX_BLOCKS = b.comment("The most blocks one rollback or restore may change.")
                .defineInRange("rollbackMaxBlocks", 100_000, 1, 10_000_000);
        WORLDLOG_ROLLBACK_MS_PER_TICK = b.comment("Milliseconds of each server tick a running rollback may use.")
                .defineInRange("rollbackMsPerTick", 10, 1, 45);
        WORLDLOG_IGNORED_BLOCKS = b.comment("Block ids whose changes are never recorded, e.g. \"minecraft:snow\".")
                .defineList("ignoredBlocks", List.of(), o -> o instanceof String);
        WORLDLOG_TRANSFER_BLOCKS = b.comment("Item-moving blocks listed when a container is inspected; * matches anything,"
                        + " a bare name means minecraft:name.")
                .defineList("transferBlocks", List.of("hopper", "dropper", "create:*funnel", "create:*chute",
                        "create:mechanical_arm", "create:portable_storage_interface"), o -> o instanceof String);
        WORLDLOG_COMPAT_CREATE = b.comment("Record Create stock-ticker orders and item vault moves.")
                .define("compatCreate", true);
        WORLDLOG_COMPAT_DRAWERS = b.comment("Record Storage Drawers moves.")
                .define("compatStorageDrawers", true);
        WORLDLOG_COMPAT_SOPHISTICATED = b.comment("Record Sophisticated Storage moves.")
                .define("compatSophisticatedStorage", true);
        WORLDLOG_COMPAT_SSN = b.comment("Record Simple Storage Network moves.")
                .define("compatSimpleStorageNetwork", true);
        WORLDLOG_COMPAT_TOMS = b.comment("Record Tom's Simple Storage terminal moves.")
                .define("compatTomsStorage", true);
        b.pop();

        // The anti-xray section.
        b.comment("Anti-xray: buried blocks are sent to players as fake stone and ore.").push("antixray");
        ANTIXRAY_ENABLED = b.comment("Hide buried blocks from players.")
                .define("enabled", true);
        // define gives a boolean key with its default.
        ANTIXRAY_BYPASS_OPS = b.comment("Operators (permission level 2) see the real world.")
                .define("bypassOps", true);
        ANTIXRAY_DIMENSIONS = b.comment("Dimensions the filter runs in.")
                .defineList("dimensions", List.of("minecraft:overworld"), o -> o instanceof String);
        // defineInRange sets the key, default, minimum and maximum.
        ANTIXRAY_REVEAL = b.comment("Blocks within this distance of a player (on each axis) are sent real; 0 turns the reveal off.")
                .defineInRange("revealDistance", 8, 0, 32);
        ANTIXRAY_POCKET_PERCENT = b.comment("Share of hidden cells shown as air pockets, in percent.")
                .defineInRange("pocketPercent", 5, 0, 100);
        ANTIXRAY_STONE_PERCENT = b.comment("Share of hidden cells shown as stone or deepslate, in percent; the rest are fake ores.")
                .defineInRange("stonePercent", 90, 0, 100);
        ANTIXRAY_FAKE_ORES = b.comment("Fake ores as \"id:weight\"; vanilla ores turn into their deepslate form below the stone.")
                .defineList("fakeOres", List.of("minecraft:coal_ore:10", "minecraft:iron_ore:10",
                        "minecraft:copper_ore:8", "minecraft:redstone_ore:6", "minecraft:gold_ore:5",
                        "minecraft:lapis_ore:3", "minecraft:diamond_ore:3", "minecraft:emerald_ore:1"),
                        o -> o instanceof String);
        b.pop();

        // The detection section.
        b.comment("Cheat detection.").push("detection");
        DETECTION_ENABLED = b.comment("Run the checks at all.")
                .define("enabled", true);
        // The valid values are those of Action; the description lists NONE, FLAG, KICK and BAN.
        DETECTION_ACTION = b.comment("What a flag does unless a check has its own setting: NONE, FLAG, KICK or BAN.")
                .defineEnum("action", Action.FLAG);
        LEARN_MODE = b.comment("Only ever flag, never kick or ban (to tune the limits first).")
                .define("learnMode", false);
        GRACE_TICKS = b.comment("Ticks after joining, respawning, changing dimension or being teleported in which nothing counts.")
                .defineInRange("graceTicks", 100, 0, 12_000);
        FLY_HOVER_TICKS = b.comment("Ticks a player may hover in the air without flying allowed.")
                .defineInRange("flyHoverTicks", 40, 1, 1_200);
        SPEED_MAX_BLOCKS_PER_TICK = b.comment("Horizontal blocks per tick a player may move on foot.")
                .defineInRange("maxBlocksPerTick", 1.0, 0.1, 100.0);
        REACH_TOLERANCE = b.comment("Blocks of slack on attack reach.")
                .defineInRange("reachTolerance", 1.0, 0.0, 10.0);
        MAX_ATTACK_CPS = b.comment("Attacks per second a player may make.")
                .defineInRange("maxAttackCps", 16, 1, 100);
        BLOCK_REACH_TOLERANCE = b.comment("Blocks of slack on block reach (added to the reach attribute, at least 4.5).")
                .defineInRange("blockReachTolerance", 1.0, 0.0, 10.0);
        NUKER_BLOCKS_PER_TICK = b.comment("Blocks broken in one tick that count as a nuker.")
                .defineInRange("nukerBlocksPerTick", 5, 1, 1_000);
        NUKER_MODDED_TOOL_BLOCKS_PER_TICK = b.comment("The same while holding an item from another mod (hammers and vein miners break many).")
                .defineInRange("nukerModdedToolBlocksPerTick", 30, 1, 1_000);
        XRAY_MAX_VALUABLE = b.comment("Diamonds, emeralds or ancient debris among the last 200 stone and ore breaks that flag (honest mining is about 2-6).")
                .defineInRange("xrayMaxValuable", 16, 1, 200);
        MAX_PLACES_PER_SECOND = b.comment("Ticks out of 20 on which a player may place blocks.")
                .defineInRange("maxPlacesPerSecond", 10, 1, 20);
        CHAT_SPAM_MESSAGES = b.comment("Chat messages a player may send in five seconds.")
                .defineInRange("chatSpamMessages", 5, 1, 100);
        CARRIER_ENTITIES = b.comment("Entity ids that carry players (their riders are not judged by the movement limits).")
                .defineList("carrierEntities", List.of("minecraft:boat", "minecraft:chest_boat", "minecraft:minecart",
                        "minecraft:horse", "minecraft:donkey", "minecraft:mule", "minecraft:pig",
                        "minecraft:strider", "minecraft:camel", "minecraft:llama"), o -> o instanceof String);
        LAUNCH_BLOCKS = b.comment("Block ids that launch players (movement after touching them is not judged).")
                .defineList("launchBlocks", List.of("minecraft:slime_block", "minecraft:piston",
                        "minecraft:sticky_piston"), o -> o instanceof String);
        b.pop();

        // The integrity section covers what the client mod reports.
        b.comment("Client integrity: the Trident client mod reports its mods, keybinds, packs and brightness.")
                .push("integrity");
        INTEGRITY_ENABLED = b.comment("Challenge players on join and on the re-check schedule.")
                .define("enabled", true);
        BLOCKED_ACTION = b.comment("What a blocked mod, keybind, class, pack or fullbright does: NONE, FLAG, KICK or BAN.")
                .defineEnum("blockedAction", Action.KICK);
        UNKNOWN_MOD_ACTION = b.comment("What a mod nobody has reviewed yet does.")
                .defineEnum("unknownModAction", Action.FLAG);
        NO_REPLY_ACTION = b.comment("What a client that never answers does.")
                .defineEnum("noReplyAction", Action.FLAG);
        REPORT_TIMEOUT_SECONDS = b.comment("Seconds to wait for an answer before sending the challenge again.")
                .defineInRange("reportTimeoutSeconds", 30, 5, 600);
        REPORT_RETRIES = b.comment("Times the challenge is sent again before a silent client is flagged.")
                .defineInRange("reportRetries", 2, 0, 10);
        RECHECK_ENABLED = b.comment("Challenge online players again now and then.")
                .define("recheckEnabled", true);
        RECHECK_MIN_MINUTES = b.comment("Shortest gap between re-checks, in minutes.")
                .defineInRange("recheckMinMinutes", 10, 1, 1_440);
        RECHECK_MAX_MINUTES = b.comment("Longest gap between re-checks, in minutes.")
                .defineInRange("recheckMaxMinutes", 20, 1, 1_440);
        SCAN_MOD_CONTENTS = b.comment("Ask the client to scan its mod jars for cheat signatures.")
                .define("scanModContents", true);
        SCAN_PACKS = b.comment("Ask the client to scan its resource packs for x-ray textures and models.")
                .define("scanPacks", true);
        BLOCKED_MOD_ID_SUBSTRINGS = b.comment("Words in a mod id that block it, added to the built-in list.")
                .defineList("blockedModIdSubstrings", List.of(), o -> o instanceof String);
        BLOCKED_KEYBIND_SUBSTRINGS = b.comment("Words in a keybind or pack name that are flagged, added to the built-in list.")
                .defineList("blockedKeybindSubstrings", List.of(), o -> o instanceof String);
        BLOCKED_PACKAGE_PREFIXES = b.comment("Java package prefixes of cheat clients, added to the built-in list.")
                .defineList("blockedPackagePrefixes", List.of(), o -> o instanceof String);
        BLOCKED_CLASSES = b.comment("Class names the client looks for; one found is flagged.")
                .defineList("blockedClasses", List.of("net.wurstclient.WurstClient",
                        "meteordevelopment.meteorclient.MeteorClient", "baritone.api.BaritoneAPI"),
                        o -> o instanceof String);
        // Doubles use the double overload of defineInRange.
        MAX_GAMMA = b.comment("Highest brightness option allowed (1.0 is the game's \"Bright\").")
                .defineInRange("maxGamma", 1.0, 0.0, 100.0);
        MAX_DARKEST_LIGHT = b.comment("Highest value (of 255) the darkest spot of the light map may have without night vision.")
                .defineInRange("maxDarkestLight", 128, 0, 255);
        PACK_TRANSPARENT_STRONG = b.comment("See-through ground textures or replaced ore models in one pack that count as an x-ray pack.")
                .defineInRange("packTransparentStrong", 3, 1, 1_000);
        b.pop();

        // The screenshots section holds one switch. TridentCommands reads it to word a refused
        // request.
        b.comment("Screenshots staff can request from a player's client.").push("screenshots");
        SCREENSHOTS_ENABLED = b.comment("Allow screenshot requests.")
                .define("enabled", true);
        b.pop();

        // Java requires every static final handle above to be assigned once before this line. A
        // new field left undefined in the block will not compile.
        SPEC = b.build();
    }
}
