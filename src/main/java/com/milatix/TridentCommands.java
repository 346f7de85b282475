/*
 * Builds the /trident command tree with Brigadier and sends each leaf to a small handler. The
 * handler checks its arguments, resolves any player, then hands off to the world log, anti-xray,
 * integrity, diagnostics, inventory or screenshot code. The isStaff requirement on the root covers
 * every subcommand. Rollback subcommands get an extra predicate through Rollbacks, and invsee
 * decides edit rights on its own. Handlers return 1 on success and 0 after sending an error to the
 * source. Players are found through profile (online or seen before) or online (connected only).
 * Config values are read on each call.
 */
package com.milatix;

import com.milatix.config.TridentConfig;
import com.milatix.menu.InvSeeMenu;
import com.milatix.network.packet.ScreenshotRequestPacket;
import com.milatix.server.CuriosCompat;
import com.milatix.server.OfflineInventory;
import com.milatix.server.StaffAccess;
import com.milatix.server.antixray.AntiXray;
import com.milatix.server.antixray.AntiXrayWhitelist;
import com.milatix.server.capture.ConsentLog;
import com.milatix.server.capture.ScreenshotStore;
import com.milatix.server.detect.AlertPrefs;
import com.milatix.server.diag.DiagLog;
import com.milatix.server.integrity.IntegrityService;
import com.milatix.server.integrity.ModRegistry;
import com.milatix.worldlog.LogQuery;
import com.milatix.worldlog.LogUi;
import com.milatix.worldlog.Rollbacks;
import com.milatix.worldlog.WorldLog;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.network.NetworkHooks;

/**
 * The {@code /trident} command tree: the entry to every staff job. Open to op level 2 and to
 * staff ranks; rollback, restore, undo, cancel and inventory edits need op level 3.
 */
public final class TridentCommands {

    /**
     * Only static members; the class is never instantiated.
     */
    private TridentCommands() {}

    /**
     * Each subtree is built on its own local builder and attached under the trident literal in the
     * final register call, so every subcommand inherits the root's isStaff requirement.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> log = Commands.m_82127_("log");
        // Bare lookup passes an empty query, so LogQuery.parse applies its own defaults. The
        // greedy string takes the rest of the line, spaces and all.
        log.then(Commands.m_82127_("lookup").executes(ctx -> lookup(ctx.getSource(), ""))
                .then(Commands.m_82129_("query", StringArgumentType.greedyString())
                        .executes(ctx -> lookup(ctx.getSource(), StringArgumentType.getString(ctx, "query")))));
        // integer(1) rejects page 0 and negative pages before the handler runs. The page shown
        // belongs to the key LogUi.senderKeyOf derives from the source.
        log.then(Commands.m_82127_("page").then(Commands.m_82129_("n", IntegerArgumentType.integer(1))
                .executes(ctx -> {
                    LogUi.show(ctx.getSource(), LogUi.senderKeyOf(ctx.getSource()),
                            IntegerArgumentType.getInteger(ctx, "n"));
                    return 1;
                })));
        log.then(Commands.m_82127_("inspect").executes(ctx -> inspect(ctx.getSource())));
        log.then(Commands.m_82127_("status").executes(ctx -> {
            LogUi.status(ctx.getSource());
            return 1;
        }));
        // With x y z alone the player stays in their current level. The optional dim argument is
        // greedy, so everything after z becomes the dimension id, e.g. "minecraft:the_nether".
        log.then(Commands.m_82127_("goto").then(Commands.m_82129_("x", IntegerArgumentType.integer())
                .then(Commands.m_82129_("y", IntegerArgumentType.integer())
                        .then(Commands.m_82129_("z", IntegerArgumentType.integer())
                                .executes(ctx -> teleport(ctx, null))
                                .then(Commands.m_82129_("dim", StringArgumentType.greedyString())
                                        .executes(ctx -> teleport(ctx, StringArgumentType.getString(ctx, "dim"))))))));
        // Listing operations is open to all staff; changing the world needs op level 3.
        Rollbacks.registerCommands(log, ctx -> ctx.getInput().trim().endsWith(" ops")
                || canChange(ctx.getSource()));

        // Bare xray reports the filter counters. The whitelist subtree lists names when given no
        // further word.
        LiteralArgumentBuilder<CommandSourceStack> xray = Commands.m_82127_("xray").executes(ctx -> xrayStatus(ctx.getSource()));
        // add and remove take a single word and resolve it through profile, so a player who is
        // offline but has joined before can be changed too.
        xray.then(Commands.m_82127_("whitelist").executes(ctx -> whitelist(ctx.getSource()))
                .then(Commands.m_82127_("add").then(Commands.m_82129_("player", StringArgumentType.word())
                        .executes(ctx -> whitelist(ctx.getSource(), StringArgumentType.getString(ctx, "player"), true))))
                .then(Commands.m_82127_("remove").then(Commands.m_82129_("player", StringArgumentType.word())
                        .executes(ctx -> whitelist(ctx.getSource(), StringArgumentType.getString(ctx, "player"), false)))));

        LiteralArgumentBuilder<CommandSourceStack> integrity = Commands.m_82127_("integrity");
        // The player word may also be "all", which recheck treats as every online player.
        integrity.then(Commands.m_82127_("recheck").then(Commands.m_82129_("player", StringArgumentType.word())
                .executes(ctx -> recheck(ctx.getSource(), StringArgumentType.getString(ctx, "player")))));
        integrity.then(Commands.m_82127_("reload").executes(ctx -> {
            // The reload result is a mod count, or negative when the file could not be read.
            // Server mods are reseeded before that result is checked, so they are seeded again
            // even when the read failed.
            int mods = ModRegistry.reload();
            IntegrityService.reseedServerMods();
            if (mods < 0) {
                ctx.getSource().m_81352_(Component.m_237113_("Could not read config/milatix/mod_registry.json (see the"
                        + " server log); the registry in force was kept."));
                return 0;
            }
            ok(ctx.getSource(), "Mod registry reloaded (" + mods + " mods); server mods seeded again.");
            return 1;
        }));

        LiteralArgumentBuilder<CommandSourceStack> diag = Commands.m_82127_("diag");
        diag.then(Commands.m_82127_("on").executes(ctx -> {
            // The caller's name, or "console", is handed to DiagLog. The reply is whatever
            // DiagLog.status reports afterwards.
            DiagLog.enable(ctx.getSource().m_81377_(), nameOf(ctx.getSource()));
            ok(ctx.getSource(), DiagLog.status());
            return 1;
        }));
        diag.then(Commands.m_82127_("off").executes(ctx -> {
            DiagLog.disable(nameOf(ctx.getSource()));
            ok(ctx.getSource(), DiagLog.status());
            return 1;
        }));
        diag.then(Commands.m_82127_("status").executes(ctx -> {
            ok(ctx.getSource(), DiagLog.status());
            return 1;
        }));
        // Without a player name, snapshot passes null. With one, snapshot first requires that
        // player to be online.
        diag.then(Commands.m_82127_("snapshot").executes(ctx -> snapshot(ctx.getSource(), null))
                .then(Commands.m_82129_("player", StringArgumentType.word())
                        .executes(ctx -> snapshot(ctx.getSource(), StringArgumentType.getString(ctx, "player")))));

        LiteralArgumentBuilder<CommandSourceStack> screenshots = Commands.m_82127_("screenshots")
                .executes(ctx -> listScreenshots(ctx.getSource()));
        // Ids start at 1. deleteScreenshot checks that the id exists before deleting it.
        screenshots.then(Commands.m_82127_("delete").then(Commands.m_82129_("id", IntegerArgumentType.integer(1))
                .executes(ctx -> deleteScreenshot(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "id")))));
        screenshots.then(Commands.m_82127_("expire").then(Commands.m_82129_("days", IntegerArgumentType.integer(0))
                .executes(ctx -> {
                    // days is widened to long before the multiplication. For example, 30 days
                    // gives 2,592,000,000 ms, which would not fit in an int. With 0 days the
                    // cutoff is now, so every screenshot stored before this moment qualifies.
                    long days = IntegerArgumentType.getInteger(ctx, "days");
                    int removed = ScreenshotStore.expireOlderThan(System.currentTimeMillis() - days * 86_400_000L);
                    ok(ctx.getSource(), "Removed " + removed + " screenshot(s) older than " + days + " day(s).");
                    return 1;
                })));

        // Because the requirement sits on the root literal, a source that fails isStaff can reach
        // none of the subtrees below it.
        dispatcher.register(Commands.m_82127_("trident").requires(TridentCommands::isStaff)
                .then(log)
                .then(xray)
                .then(Commands.m_82127_("alerts").executes(ctx -> alerts(ctx.getSource())))
                .then(integrity)
                .then(diag)
                .then(Commands.m_82127_("invsee").then(Commands.m_82129_("player", StringArgumentType.word())
                        .executes(ctx -> invsee(ctx.getSource(), StringArgumentType.getString(ctx, "player")))))
                .then(Commands.m_82127_("screenshot").then(Commands.m_82129_("player", StringArgumentType.word())
                        .executes(ctx -> screenshot(ctx.getSource(), StringArgumentType.getString(ctx, "player"), ""))
                        .then(Commands.m_82129_("reason", StringArgumentType.greedyString())
                                .executes(ctx -> screenshot(ctx.getSource(), StringArgumentType.getString(ctx, "player"),
                                        StringArgumentType.getString(ctx, "reason"))))))
                .then(screenshots)
                .then(Commands.m_82127_("consent").executes(ctx -> consent(ctx.getSource()))));
    }

    /** Op level 2, or a staff rank. */
    private static boolean isStaff(CommandSourceStack src) {
        // The rank test applies only when the source's entity is a ServerPlayer. Any other source,
        // such as the console, can pass only the level test.
        return src.m_6761_(2) || src.m_81373_() instanceof ServerPlayer p && StaffAccess.rankOf(p) != null;
    }

    /** Op level 3 changes the world; anyone else is told so. */
    private static boolean canChange(CommandSourceStack src) {
        // Besides answering, a refusal tells the source why. The rollback predicate therefore both
        // blocks and explains. invsee tests the same level silently and falls back to view-only.
        if (src.m_6761_(3)) return true;
        src.m_81352_(Component.m_237113_("That needs op level 3."));
        return false;
    }

    private static void ok(CommandSourceStack src, String text) {
        src.m_288197_(() -> Component.m_237113_(text), false);
    }

    private static String nameOf(CommandSourceStack src) {
        // Any source that is not a ServerPlayer is recorded as "console", command blocks included.
        return src.m_81373_() instanceof ServerPlayer p ? p.m_36316_().getName() : "console";
    }

    /** The command's player, or null after telling a console that it needs one. */
    private static ServerPlayer player(CommandSourceStack src) {
        if (src.m_81373_() instanceof ServerPlayer p) return p;
        src.m_81352_(Component.m_237113_("Only a player can do that."));
        return null;
    }

    /** A player by name: online, else from the server's profile cache; null after saying so. */
    private static GameProfile profile(CommandSourceStack src, String name) {
        MinecraftServer server = src.m_81377_();
        // The online player is checked first, so a connected player's live profile is used. Only
        // then is the server's cache of known names consulted.
        ServerPlayer online = server.m_6846_().m_11255_(name);
        if (online != null) return online.m_36316_();
        Optional<GameProfile> known = server.m_129927_().m_10996_(name);
        // The error is sent only when the name is unknown. orElse then turns the empty Optional
        // into null for the caller.
        if (known.isEmpty()) src.m_81352_(Component.m_237113_("No player called " + name + " has been on this server."));
        return known.orElse(null);
    }

    /**
     * Unlike profile, this refuses offline players. It is used where the action needs a live
     * connection: integrity rechecks, screenshots and diag snapshots.
     */
    private static ServerPlayer online(CommandSourceStack src, String name) {
        ServerPlayer p = src.m_81377_().m_6846_().m_11255_(name);
        if (p == null) src.m_81352_(Component.m_237113_(name + " is not online."));
        return p;
    }

    private static int lookup(CommandSourceStack src, String query) {
        // The larger of the two retention spans is used as both query limits. For example, blocks
        // kept 172,800 s and containers 86,400 s gives 172,800 for both.
        long window = Math.max(WorldLog.blockSeconds(), WorldLog.containerSeconds());
        try {
            LogUi.lookup(src, LogQuery.parse(query, src, window, window, false));
            return 1;
        } catch (LogQuery.ParseException e) {
            // Only LogQuery.ParseException is turned into a message with result 0; any other
            // exception from the lookup propagates.
            src.m_81352_(Component.m_237113_(e.getMessage()));
            return 0;
        }
    }

    private static int inspect(CommandSourceStack src) {
        ServerPlayer p = player(src);
        if (p == null) return 0;
        // toggleInspector returns the new state, which picks the reply.
        ok(src, LogUi.toggleInspector(p)
                ? "Inspector on: left-click a block for its history, right-click a container for its items."
                : "Inspector off.");
        return 1;
    }

    private static int teleport(CommandContext<CommandSourceStack> ctx, String dim) {
        CommandSourceStack src = ctx.getSource();
        ServerPlayer p = player(src);
        if (p == null) return 0;
        // The player's current level is the default target when no dimension is given.
        ServerLevel level = p.m_284548_();
        if (dim != null) {
            // An id that yields null and a level lookup that finds nothing both lead to the same
            // "no dimension" message. Nothing moves in either case.
            ResourceLocation id = ResourceLocation.m_135820_(dim.trim());
            level = id == null ? null : src.m_81377_().m_129880_(ResourceKey.m_135785_(Registries.f_256858_, id));
            if (level == null) {
                src.m_81352_(Component.m_237113_("There is no dimension " + dim.trim() + "."));
                return 0;
            }
        }
        int x = IntegerArgumentType.getInteger(ctx, "x");
        int y = IntegerArgumentType.getInteger(ctx, "y");
        int z = IntegerArgumentType.getInteger(ctx, "z");
        // Adding 0.5 to x and z centres the player in the block column. For example, x 10, z -3
        // becomes 10.5, -2.5. y is used as given, and the last two arguments come from the player
        // itself.
        p.m_8999_(level, x + 0.5, y, z + 0.5, p.m_146908_(), p.m_146909_());
        return 1;
    }

    private static int xrayStatus(CommandSourceStack src) {
        // Nanoseconds are divided into whole milliseconds, truncating, so 2,500,000 ns shows as 2
        // ms. The three counters are read straight from AntiXray's static fields.
        ok(src, "Anti-xray is " + (TridentConfig.ANTIXRAY_ENABLED.get() ? "on" : "off") + ": "
                + AntiXray.chunksHidden + " chunk(s) hidden in " + AntiXray.chunkNanos / 1_000_000 + " ms, "
                + AntiXray.failures + " failure(s).");
        return 1;
    }

    private static int whitelist(CommandSourceStack src) {
        // The map's values are the stored names; the UUID keys are not shown.
        Map<UUID, String> all = AntiXrayWhitelist.all();
        ok(src, all.isEmpty() ? "Nobody is on the anti-xray whitelist."
                : "Anti-xray whitelist: " + String.join(", ", all.values()));
        return 1;
    }

    private static int whitelist(CommandSourceStack src, String name, boolean add) {
        GameProfile who = profile(src, name);
        if (who == null) return 0;
        // add stores the UUID with the profile's current name; remove goes by UUID only. changed
        // is false when the call altered nothing, and the command then returns 0.
        boolean changed = add ? AntiXrayWhitelist.add(who.getId(), who.getName()) : AntiXrayWhitelist.remove(who.getId());
        ok(src, who.getName() + (changed ? (add ? " is whitelisted: chunks sent from now on are real; those already"
                + " sent stay hidden until the next login." : " is filtered again.")
                : (add ? " is already on the whitelist." : " was not on the whitelist.")));
        return changed ? 1 : 0;
    }

    private static int alerts(CommandSourceStack src) {
        ServerPlayer p = player(src);
        if (p == null) return 0;
        // Preferences are keyed by UUID. toggle returns the new state.
        ok(src, AlertPrefs.toggle(p.m_20148_()) ? "Anti-cheat alerts on." : "Anti-cheat alerts off.");
        return 1;
    }

    private static int recheck(CommandSourceStack src, String name) {
        // When integrity is disabled, both a single player and "all" are refused.
        if (!TridentConfig.INTEGRITY_ENABLED.get()) {
            src.m_81352_(Component.m_237113_("Integrity checks are off (integrity.enabled = false)."));
            return 0;
        }
        // The test ignores case. Any spelling of "all" goes to every online player before any name
        // lookup, even if a player has that name.
        if (name.equalsIgnoreCase("all")) {
            IntegrityService.rechallengeAll(src.m_81377_());
            ok(src, "Integrity check sent to everyone online.");
            return 1;
        }
        ServerPlayer target = online(src, name);
        if (target == null) return 0;
        IntegrityService.rechallenge(target);
        ok(src, "Integrity check sent to " + target.m_36316_().getName() + ".");
        return 1;
    }

    private static int snapshot(CommandSourceStack src, String only) {
        // While the diagnostics session is off, its status text is sent as the error.
        if (!DiagLog.on()) {
            src.m_81352_(Component.m_237113_(DiagLog.status()));
            return 0;
        }
        // Only the online check uses the name; DiagLog.snapshot receives the raw string, not the
        // player.
        if (only != null && online(src, only) == null) return 0;
        DiagLog.snapshot(src.m_81377_(), nameOf(src), only);
        ok(src, "Snapshot written to the diagnostics session.");
        return 1;
    }

    /** Opens a player's inventory: live when online, the saved one (with ender chest) otherwise. */
    private static int invsee(CommandSourceStack src, String name) {
        // The viewer must be a player because a screen is opened for them. The target may be
        // online, offline or only known by name.
        ServerPlayer viewer = player(src);
        if (viewer == null) return 0;
        GameProfile who = profile(src, name);
        if (who == null) return 0;
        // Staff below level 3 always get a view-only screen. The online target is then looked up
        // by the profile's UUID.
        boolean readOnly = !src.m_6761_(3);
        MinecraftServer server = src.m_81377_();
        ServerPlayer target = server.m_6846_().m_11259_(who.getId());
        Component title = Component.m_237113_(who.getName() + (readOnly ? " (view only)" : ""));
        if (target != null) {
            // The handler can be null, which counts as 0 Curios slots.
            IItemHandlerModifiable curios = CuriosCompat.getEquippedHandler(target);
            int curiosSlots = curios != null ? curios.getSlots() : 0;
            NetworkHooks.openScreen(viewer, new SimpleMenuProvider(
                    (id, inv, p) -> new InvSeeMenu(id, inv, target, readOnly), title), buf -> {
                        // Three values are written in a fixed order: Curios slot count, view-only
                        // flag and ender chest slot count. The receiving menu has to read them in
                        // that order. An online target sends 0 ender slots; an offline one sends 0
                        // Curios slots and ENDER_SLOTS.
                        buf.m_130130_(curiosSlots);
                        buf.writeBoolean(readOnly);
                        buf.m_130130_(0);
                    });
            return 1;
        }
        // null means the server has no saved data for that UUID, which ends the command.
        OfflineInventory saved = OfflineInventory.open(server, who.getId());
        if (saved == null) {
            src.m_81352_(Component.m_237113_("There is no saved inventory for " + who.getName() + "."));
            return 0;
        }
        // Unreadable saved data is only warned about here; the screen still opens.
        if (saved.isBroken()) {
            src.m_81352_(Component.m_237113_("The saved data of " + who.getName()
                    + " could not be read; it is shown read-only."));
        }
        // Edits need both level 3 and canEdit on the saved inventory; otherwise the screen is
        // view-only.
        boolean viewOnly = readOnly || !saved.canEdit();
        NetworkHooks.openScreen(viewer, new SimpleMenuProvider(
                (id, inv, p) -> new InvSeeMenu(id, inv, saved, viewOnly), title), buf -> {
                    buf.m_130130_(0);
                    buf.writeBoolean(viewOnly);
                    buf.m_130130_(OfflineInventory.ENDER_SLOTS);
                });
        return 1;
    }

    private static int screenshot(CommandSourceStack src, String name, String reason) {
        ServerPlayer target = online(src, name);
        if (target == null) return 0;
        // An id of 0 means no request went out. The config decides the wording: with screenshots
        // enabled, a 0 is reported as the player having declined.
        long id = ScreenshotRequestPacket.request(target, nameOf(src), reason);
        if (id == 0L) {
            src.m_81352_(Component.m_237113_(TridentConfig.SCREENSHOTS_ENABLED.get()
                    ? target.m_36316_().getName() + " declined screenshots." : "Screenshots are off in the config."));
            return 0;
        }
        ok(src, "Asked " + target.m_36316_().getName() + " for screenshot #" + id + ".");
        return 1;
    }

    private static int listScreenshots(CommandSourceStack src) {
        var all = ScreenshotStore.all();
        ok(src, all.size() + " screenshot(s) stored.");
        for (ScreenshotStore.Record r : all) {
            // A null or empty reason is left out. Size is whole kilobytes by integer division, so
            // 1,536,000 bytes shows as 1500 KB. Each line also shows the file path ScreenshotStore
            // gives for the id.
            ok(src, "#" + r.id + " " + r.playerName + " by " + r.requestedBy
                    + (r.reason == null || r.reason.isEmpty() ? "" : " (" + r.reason + ")")
                    + ", " + r.sizeBytes / 1024 + " KB: " + ScreenshotStore.fileFor(r.id));
        }
        return 1;
    }

    private static int deleteScreenshot(CommandSourceStack src, long id) {
        // The existence check comes first so an unknown id gives an error instead of a silent
        // delete.
        if (ScreenshotStore.byId(id) == null) {
            src.m_81352_(Component.m_237113_("There is no screenshot #" + id + "."));
            return 0;
        }
        ScreenshotStore.delete(id);
        ok(src, "Screenshot #" + id + " deleted.");
        return 1;
    }

    private static int consent(CommandSourceStack src) {
        var declined = ConsentLog.declined();
        ok(src, declined.isEmpty() ? "Nobody has declined screenshots." : declined.size() + " player(s) declined screenshots:");
        for (ConsentLog.Entry e : declined) {
            // Each declined player gets a gray line with their stored name and UUID, below the
            // count line.
            src.m_288197_(() -> Component.m_237113_(" " + e.name + " (" + e.uuid + ")").m_130940_(ChatFormatting.GRAY), false);
        }
        return 1;
    }
}
