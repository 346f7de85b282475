/*
 * Runs the world-log scenarios against one shared server, booted once with obsidian ignored and
 * rollbackMsPerTick set to 1. The log persists between tests and their order is not fixed, so each
 * test works in its own x range to keep its records apart. Players act through TestServer helpers
 * and packet handlers. Results are read back from chat by ask and after, which tick the server
 * until an expected line appears. line, has and number then pick lines and values out of that
 * output.
 */
package com.milatix.worldlog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.milatix.TestServer;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunkSection;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** WL1-WL9 on one server: what players, commands, fire, TNT and mods change, and the /trident log commands. */
class WorldLogTest {

    /**
     * Static because the one server booted in boot lives for the whole class.
     */
    @TempDir
    static Path dir;
    static TestServer t;
    static ServerLevel level;
    static ServerPlayer alice, bob;

    @BeforeAll
    static void boot() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/milatix-common.toml"),
                "[worldlog]\nignoredBlocks = [\"minecraft:obsidian\"]\nrollbackMsPerTick = 1\n");
        t = new TestServer(dir);
        level = t.level;
        // Alice, from t.op, issues the /setblock and /trident log commands below; Bob only builds.
        alice = t.op("Alice");
        bob = t.server.join("Bob");
    }

    @AfterAll
    static void stop() {
        t.close();
    }

    // ---- WL1 block history

    @Test
    void playersCommandsAndSectionWritesAreRecordedUnderWhoMadeThem() {
        // go stands the player at x+0.5, 64, z+0.5, above the ground at y 63 that the tests dig
        // and build on.
        go(alice, 100, 0);
        TestServer.dig(alice, pos(101, 63, 0));
        // place uses the held block on the top face of pos, so the block lands one higher, here at
        // 102,64,0.
        place(alice, Blocks.COBBLESTONE, pos(102, 63, 0));
        t.run(alice, "setblock 103 64 0 oak_planks");
        t.console("setblock 104 64 0 oak_planks");
        // Writes into the chunk section directly, with local coordinates 105 & 15 = 9 and 70 & 15
        // = 6, and expects it logged under #world.
        section(105, 70, 0).setBlockState(105 & 15, 70 & 15, 0, Blocks.STONE.m_49966_());
        // r:8 around x 102 spans x 94 to 110, which covers every change above.
        List<String> out = ask(alice, "trident log lookup at:102,64,0 r:8", "changes and");
        has(out, "Alice broke grass_block (101 63 0)");
        has(out, "Alice placed cobblestone (102 64 0)");
        has(out, "Alice placed oak_planks [command] (103 64 0)");
        has(out, "#command placed oak_planks [command] (104 64 0)");
        has(out, "#world placed stone (105 70 0)");
    }

    @Test
    void tntLitByAPlayersFireBlowsUpAsOneGroupAndNatureIsLeftOut() {
        long[] before = leftOut();
        go(alice, 140, 0);
        place(alice, Blocks.TNT, pos(141, 63, 0));
        place(alice, Blocks.OBSIDIAN, pos(138, 63, 4));
        TestServer.hold(alice, new ItemStack(Items.FLINT_AND_STEEL, 1));
        // Lights fire at 142,64,z for z = 0, 4, 8, 12 and 16; the fire at z 0 sits next to the TNT
        // at 141.
        for (int z = 0; z < 17; z += 4) {
            go(alice, 140, z);
            TestServer.use(alice, pos(142, 63, z), Direction.UP);
        }
        go(alice, 158, 0);
        place(alice, Blocks.TNT, pos(160, 63, 0));
        place(alice, Blocks.REDSTONE_BLOCK, pos(161, 63, 0));
        go(alice, 100, 20);
        // 60 sheep in rows of 8: i % 8 gives x 180 to 187 and i / 8 gives z 0 to 7.
        for (int i = 0; i < 60; i++) {
            var sheep = EntityType.SHEEP.create(level);
            sheep.setPos(180.5 + i % 8, 64, 0.5 + i / 8);
            level.addFreshEntity(sheep);
        }
        // Raised so fire spreads and burns out sooner, then set back to the game's default of 3
        // for the other tests.
        level.randomTickSpeed = 20;
        // Ticks for at most 4000 ticks, until both TNT spots and the farthest fire are air, then
        // 100 more.
        for (int i = 0; i < 4000 && !(air(141, 63, 0) && air(160, 63, 0) && air(142, 64, 16)); i++) t.server.tick();
        t.ticks(100);
        level.randomTickSpeed = 3;
        long[] after = leftOut();
        // Each of the four left-out counters must have grown.
        for (int i = 0; i < 4; i++) assertTrue(after[i] > before[i], "left-out counter " + i);
        List<String> out = ask(alice, "trident log lookup at:141,63,0 r:6", "changes and");
        // Exactly one "blew up" line near the first TNT: the whole blast is grouped as one change.
        assertEquals(1, out.stream().filter(s -> s.contains("blew up")).count(), out.toString());
        has(out, "Alice blew up");
        has(out, "[explosion:tnt, lit by fire]");
        out = ask(alice, "trident log lookup at:160,63,0 r:4", "changes and");
        has(out, "Alice blew up");
        has(out, "[explosion:tnt, lit by redstone or other means]");
    }

    // ---- WL2 container history

    @Test
    void aChestSessionIsRecordedUnderThePlayer() {
        go(alice, -100, 0);
        place(alice, Blocks.CHEST, pos(-99, 63, 0));
        session(alice, pos(-99, 64, 0));
        List<String> out = ask(alice, "trident log lookup at:-99,64,0 r:2 a:container", "container changes");
        // The expected line matches session's moves: 10 diamonds shift-clicked in, then 5 taken
        // back.
        has(out, "Alice took 5x diamond and put 10x diamond in chest [minecraft:generic_9x3] (-99 64 0)");
    }

    // ---- WL4 lookups

    @Test
    void lookupFiltersGroupsAndPages() {
        go(alice, 300, 0);
        // Four cobblestones at x 301 to 304, landing at y 64.
        for (int x = 301; x <= 304; x++) place(alice, Blocks.COBBLESTONE, pos(x, 63, 0));
        TestServer.dig(alice, pos(301, 63, 2));
        t.console("setblock 300 64 3 stone");
        place(alice, Blocks.CHEST, pos(305, 63, 0));
        session(alice, pos(305, 64, 0));
        go(bob, 360, 0);
        place(bob, Blocks.OAK_PLANKS, pos(361, 63, 0));
        String area = "trident log lookup at:303,64,0 r:4 ";
        // Within r:4 of x 303 (x 299 to 307), the block changes are 4 cobblestones, 1 dig, 1
        // console setblock and 1 chest, so 7. The session adds 2 container changes.
        List<String> out = ask(alice, area + "t:30m", "changes and");
        has(out, "last 30m");
        has(out, "Alice placed 4 blocks - cobblestone x4");
        has(out, "Alice broke grass_block");
        has(out, "Alice took 5x diamond and put 10x diamond in chest");
        has(out, "7 block changes and 2 container changes");
        out = ask(alice, area + "a:break", "block changes");
        has(out, "Alice broke grass_block");
        assertFalse(out.toString().contains("placed"), out.toString());
        out = ask(alice, area + "i:cobblestone", "block changes");
        has(out, "4 block changes");
        // Excluding cobblestone and chest and keeping only the command source leaves just the
        // console setblock.
        out = ask(alice, area + "e:cobblestone,chest v:command", "block changes");
        has(out, "#command placed stone [command] (300 64 3)");
        has(out, "1 block changes");
        // Bob's only change, at x 361, is outside the area.
        out = ask(alice, area + "u:Bob", "Nothing found.");
        out = ask(alice, "trident log lookup u:Bob r:#global", "changes and");
        has(out, "Bob placed oak_planks (361 64 0)");
        out = ask(alice, area + "#count", "found.");
        has(out, "7 block changes and 2 container changes found.");
        // Nobody matches nothing, and Alice has the 7 block changes minus the #command setblock,
        // so 6.
        has(ask(alice, area + "u:Nobody,Alice #count", "found."), "6 block changes and 2 container changes found.");
        // #raw lists the changes ungrouped, which no longer fits on one page.
        out = ask(alice, area + "#raw", "[next >]");
        has(out, "changes 1/2");
        out = t.run(alice, "trident log page 2");
        has(out, "changes 2/2");
        has(out, "[< prev]");
        has(t.run(alice, "trident log lookup r:abc"), "r: must be a number of blocks, or r:#global.");
    }

    // ---- WL5 the inspector

    @Test
    void theInspectorShowsABlocksAndADoubleChestsHistory() {
        // A fresh op, so the history she is shown holds only this test's changes.
        ServerPlayer cora = t.op("Cora");
        go(cora, -200, 0);
        place(cora, Blocks.CHEST, pos(-200, 63, 0));
        // Two chests side by side form a double chest; the session opens the half at -200.
        place(cora, Blocks.CHEST, pos(-199, 63, 0));
        session(cora, pos(-200, 64, 0));
        has(t.run(cora, "trident log inspect"), "Inspector on");
        // With the inspector on, digging shows the block's history instead of breaking it, as the
        // assertion below checks.
        List<String> out = after(cora, () -> TestServer.dig(cora, pos(-199, 64, 0)), "Cora placed chest");
        has(out, "block history at -199 64 0");
        assertTrue(level.m_8055_(pos(-199, 64, 0)).is(Blocks.CHEST));
        // Using the other half reports the session recorded at -200 under both halves.
        out = after(cora, () -> TestServer.use(cora, pos(-199, 64, 0), Direction.UP), "Cora took");
        has(out, "container history at -199 64 0 (both halves)");
        has(out, "Cora took 5x diamond and put 10x diamond in chest [minecraft:generic_9x6] (-200 64 0)");
        has(t.run(cora, "trident log inspect"), "Inspector off.");
    }

    // ---- WL6 rollback and restore

    @Test
    void rollbackAndRestoreBringBackBlocksWithContentsAndItems() {
        go(alice, 400, 0);
        place(alice, Blocks.CHEST, pos(400, 63, 0));
        session(alice, pos(400, 64, 0));
        TestServer.dig(alice, pos(400, 64, 0));
        // r:0 limits the change to the single chest block.
        String where = " u:Alice t:1h at:400,64,0 r:0";
        has(ask(alice, "trident log rollback a:break" + where, "finished"), "1 blocks changed");
        // 5 is what session leaves in the chest: 10 put in, 5 taken back.
        assertEquals(5, ((Container) level.m_7702_(pos(400, 64, 0))).m_8020_(0).m_41613_());
        ask(alice, "trident log restore a:break" + where, "finished");
        assertTrue(air(400, 64, 0));

        place(alice, Blocks.CHEST, pos(402, 63, 0));
        session(alice, pos(402, 64, 0));
        where = " u:Alice t:1h at:402,64,0 r:0 a:container";
        // rb and rs are short forms. With a:container, only item moves are rolled back: 10 in and
        // 5 out net to 5, and the chest ends empty.
        has(ask(alice, "trident log rb" + where, "finished"), "5 items moved");
        Container chest = (Container) level.m_7702_(pos(402, 64, 0));
        assertTrue(chest.m_7983_());
        // Filtering by the single chest's menu type still matches its session.
        has(ask(alice, "trident log rs v:generic_9x3" + where, "finished"), "5 items moved");
        assertEquals(5, chest.m_8020_(0).m_41613_());
    }

    @Test
    void aPreviewIsShownOnlyToItsIssuerAndForceOverwritesAConflict() {
        go(alice, 440, 0);
        go(bob, 441, 2);
        TestServer.dig(alice, pos(440, 63, 0));
        String rb = "trident log rb u:Alice t:1h at:440,63,0 r:0";
        // Cleared so sawGrass only sees packets sent from here on.
        alice.f_8906_.sent.clear();
        bob.f_8906_.sent.clear();
        has(ask(alice, rb + " #preview", "Preview:"), "showing 1 blocks as they would be");
        assertTrue(sawGrass(alice));
        assertFalse(sawGrass(bob));
        has(ask(alice, rb + " #count", "would change"), "Rollback would change 1 blocks in 1 chunks.");
        // Neither the preview nor #count changes the world.
        assertTrue(air(440, 63, 0));
        // Planks placed on top of 440,62,0 fill 440,63,0, the spot Alice broke, which makes a
        // conflict.
        place(bob, Blocks.OAK_PLANKS, pos(440, 62, 0));
        has(ask(alice, rb, "finished"), "0 blocks changed, 1 skipped because something else was built there since");
        has(ask(alice, rb + " #force", "finished"), "1 blocks changed");
        assertTrue(level.m_8055_(pos(440, 63, 0)).is(Blocks.GRASS_BLOCK));
    }

    @Test
    void aBigRollbackRunsOverSeveralTicksAndReportsProgress() {
        // fill(480) writes a 16×16×16 cube of stone, 4096 blocks, at x 480 to 495, y 96 to 111 and
        // z 0 to 15.
        fill(480);
        // r:8 around 488,104,8 spans x 480 to 496, y 96 to 112 and z 0 to 16, the whole cube.
        List<String> out = ask(alice, "trident log rb u:#world t:1h at:488,104,8 r:8", "finished");
        assertTrue(out.stream().anyMatch(s -> s.matches("Rollback #\\d+: \\d+%")), out.toString());
        has(out, "4,096 blocks changed");
        assertTrue(air(485, 100, 3));
    }

    // ---- WL7 undo, ops, cancel

    @Test
    void undoTakesBackTheLatestOrANamedOperationOpsListsThemAndCancelStops() {
        go(alice, 600, 0);
        TestServer.dig(alice, pos(600, 63, 0));
        ask(alice, "trident log rb u:Alice t:1h at:600,63,0 r:0", "finished");
        assertTrue(level.m_8055_(pos(600, 63, 0)).is(Blocks.GRASS_BLOCK));
        // Takes the id from the "Undo #<id> ..." finished line.
        String undo = line(ask(alice, "trident log undo", "finished"), "finished");
        assertTrue(air(600, 63, 0), undo);
        String id = undo.replaceAll("Undo #(\\d+) .*", "$1");
        // Undoing the undo by its id brings the grass back again.
        has(ask(alice, "trident log undo " + id, "finished"), "1 blocks changed");
        assertTrue(level.m_8055_(pos(600, 63, 0)).is(Blocks.GRASS_BLOCK));
        List<String> ops = t.run(alice, "trident log ops");
        has(ops, "rollback by Alice");
        has(ops, "#" + id + " undo by Alice");

        fill(640);
        // Waits only for the start line ("blocks in"), so the cancel comes while the 4096-block
        // rollback is still running.
        ask(alice, "trident log rb u:#world t:1h at:648,104,8 r:8", "blocks in");
        has(ask(alice, "trident log cancel", "cancelled in"), "Cancelling.");
        // The test expects this stone to still be there after the cancel.
        assertFalse(air(645, 100, 3));
    }

    // ---- WL8 status, WL9 goto

    @Test
    void statusCountsWhatIsRecorded() {
        go(alice, 700, 0);
        List<String> out = ask(alice, "trident log status", "Rollbacks running");
        has(out, "Recording.");
        has(out, "Hooks into the game: all active.");
        // The 0-based second number in that line; one dig must raise it by exactly one.
        long recorded = number(line(out, "Since the server started"), 1);
        TestServer.dig(alice, pos(700, 63, 1));
        out = ask(alice, "trident log status", "Rollbacks running");
        assertEquals(recorded + 1, number(line(out, "Since the server started"), 1));
        // No retention is set in the config here; 48h also matches the "at most 2d" reply in the
        // malformed-query test.
        has(out, "Kept for: blocks 48h, containers 48h.");
    }

    @Test
    void gotoTeleportsToTheCoordinatesAndDimension() {
        t.run(alice, "trident log goto 720 80 -5");
        // x is centred on the block, and y stays at the 80 given.
        assertEquals(720.5, alice.m_20185_());
        assertEquals(80, alice.m_20186_());
        t.run(alice, "trident log goto 3 70 4 minecraft:the_nether");
        assertEquals(Level.NETHER, alice.m_9236_().m_46472_());
        has(t.run(alice, "trident log goto 1 1 1 minecraft:nowhere"), "There is no dimension minecraft:nowhere.");
        // Puts Alice back in the overworld, which later tests rely on.
        go(alice, 0, 0);
    }

    // ---- the rules the jobs rest on

    @Test
    void malformedQueriesAreAnsweredWithWhatToWrite() {
        // Each pair is the query text and a fragment of the reply, sent from the console.
        String[][] cases = {
            {"foo", "I did not understand 'foo'. Use letter:value, for example t:3h or r:30."},
            {"r:abc", "r: must be a number of blocks, or r:#global."},
            {"r:9000", "r: must be between 0 and 5000 (or r:#global)."},
            {"t:5x", "Time like 90m, 3h, 2d12h or 1w, not '5x'."},
            {"t:3d", "That is too far back: at most 2d."},
            {"q:1", "Unknown parameter 'q:'."},
            {"#bogus", "Unknown option #bogus."},
            {"a:jump", "Unknown action 'jump'."},
            {"at:1,2", "at: needs three numbers"},
            {"r:5 #global", "Use either r:<blocks> or r:#global, not both."},
            {"i:no/such! r:#global", "is not a block or item name."},
            {"u:Alice", "From the console give an area: r:#global, or at:x,y,z with r:."},
        };
        for (String[] c : cases) has(t.console("trident log lookup " + c[0]), c[1]);
        has(t.console("trident log rollback u:Alice r:5"), "Add how far back with t:, for example t:2h.");
        has(ask(alice, "trident log lookup u:Nobody", "Nobody"), "Nobody has nothing in the log.");
        has(ask(alice, "trident log lookup t:1h30m r:3", "Looking up"), "(within 3 blocks, last 1h30m)");
    }

    @Test
    void aRollbackSkipsConflictsAndCountsWhatIsAlreadyRight() {
        go(alice, 740, 0);
        go(bob, 740, 2);
        // Alice digs x 740 to 742. The console then builds over 741 and puts grass back at 742,
        // making a conflict and a spot that is already right.
        for (int x = 740; x <= 742; x++) TestServer.dig(alice, pos(x, 63, 0));
        t.console("setblock 741 63 0 cobblestone");
        t.console("setblock 742 63 0 grass_block");
        place(alice, Blocks.COBBLESTONE, pos(743, 63, 0));
        TestServer.dig(alice, pos(743, 64, 0));
        place(alice, Blocks.CHEST, pos(744, 63, 0));
        place(bob, Blocks.CHEST, pos(745, 63, 0));
        List<String> out = ask(alice, "trident log rb u:Alice t:1h at:742,64,0 r:3", "finished");
        has(out, "2 blocks changed, 1 were already right, 1 skipped because something else was built there since");
        assertTrue(level.m_8055_(pos(740, 63, 0)).is(Blocks.GRASS_BLOCK));
        assertTrue(air(744, 64, 0)); // Bob's half changed its type, but it is still the chest Alice put there
    }

    @Test
    void eachBlastIsItsOwnLineAndUnknownBlastsAreTheExplosions() {
        // Two blasts with no source, three blocks apart, each expected as its own #explosion line.
        level.explode(null, 760.5, 63, 0.5, 2f, Level.ExplosionInteraction.TNT);
        level.explode(null, 763.5, 63, 0.5, 2f, Level.ExplosionInteraction.TNT);
        List<String> out = ask(alice, "trident log lookup at:762,63,0 r:6", "changes and");
        assertEquals(2, out.stream().filter(s -> s.contains("#explosion blew up")).count(), out.toString());
    }

    // ---- helpers

    static BlockPos pos(int x, int y, int z) {
        return new BlockPos(x, y, z);
    }

    static void go(ServerPlayer p, int x, int z) {
        p.m_8999_(level, x + 0.5, 64, z + 0.5, 0, 0);
    }

    static void place(ServerPlayer p, Block block, BlockPos on) {
        TestServer.hold(p, new ItemStack(block.asItem(), 1));
        TestServer.use(p, on, Direction.UP);
    }

    /** Whether the player was sent grass at the spot the preview test rolls back. */
    static boolean sawGrass(ServerPlayer p) {
        return p.f_8906_.sentOf(ClientboundBlockUpdatePacket.class).stream()
                .anyMatch(u -> u.m_131749_().equals(pos(440, 63, 0)) && u.m_131746_().is(Blocks.GRASS_BLOCK));
    }

    static boolean air(int x, int y, int z) {
        return level.m_8055_(pos(x, y, z)).m_60795_();
    }

    static LevelChunkSection section(int x, int y, int z) {
        // Picks the chunk by x >> 4 and z >> 4, and the section by y counted from the level's
        // m_141937_ value, shifted by 4.
        return level.getChunk(x >> 4, z >> 4).getSection((y - level.m_141937_()) >> 4);
    }

    /** A mod writing a whole section of stone straight into the sky of the chunk at x. */
    static void fill(int x) {
        for (int y = 96; y < 112; y++)
            for (int i = 0; i < 256; i++) section(x, y, 0).setBlockState(i & 15, y & 15, i >> 4, Blocks.STONE.m_49966_());
    }

    /** Opens the chest, shift-clicks 10 diamonds in and takes half of them back out, and closes it. */
    static void session(ServerPlayer p, BlockPos chest) {
        TestServer.hold(p, new ItemStack(Items.DIAMOND, 10));
        TestServer.use(p, chest, Direction.UP);
        AbstractContainerMenu m = p.containerMenu;
        int n = m.f_38839_.size();
        // Takes the menu's last nine entries as the hotbar and quick-moves the held stack of 10
        // into the chest.
        click(p, n - 9 + p.m_150109_().selected, 0, ClickType.QUICK_MOVE);
        // A PICKUP with button 1 takes half of slot 0's stack, 5 of 10.
        click(p, 0, 1, ClickType.PICKUP);
        // Puts the 5 back into the player's part of the menu, which starts 36 entries from the
        // end.
        click(p, n - 36, 0, ClickType.PICKUP);
        p.f_8906_.handleContainerClose(new ServerboundContainerClosePacket(m.containerId));
    }

    static void click(ServerPlayer p, int slot, int button, ClickType type) {
        p.f_8906_.handleContainerClick(new ServerboundContainerClickPacket(p.containerMenu.containerId, 0, slot,
                button, type, ItemStack.f_41583_, new Int2ObjectOpenHashMap<>()));
    }

    static List<String> ask(ServerPlayer p, String command, String until) {
        return after(p, () -> p.f_8906_.handleChatCommand(new ServerboundChatCommandPacket(command)), until);
    }

    /** Does something; returns what the player is told up to the line containing {@code until}. */
    static List<String> after(ServerPlayer p, Runnable act, String until) {
        // Lines already in chat before act are skipped.
        int from = p.f_8906_.chat().size();
        act.run();
        for (int i = 0; i < 5000; i++) {
            List<String> chat = p.f_8906_.chat();
            List<String> got = chat.subList(from, chat.size());
            if (got.stream().anyMatch(s -> s.contains(until))) return got;
            t.server.tick();
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                // The Runnable-based helper declares no checked exceptions, so the interrupt is
                // rethrown as a test failure.
                throw new AssertionError(e);
            }
        }
        return fail("no '" + until + "' in " + p.f_8906_.chat().subList(from, p.f_8906_.chat().size()));
    }

    static String line(List<String> lines, String part) {
        // Fails the test when no line contains part.
        return lines.stream().filter(s -> s.contains(part)).findFirst().orElseGet(() -> fail(part + " not in " + lines));
    }

    static void has(List<String> lines, String part) {
        line(lines, part);
    }

    /** The n-th number (0-based) written in the text. */
    static long number(String text, int n) {
        // Accepts thousands separators, so "4,096" is read as 4096.
        Matcher m = Pattern.compile("\\d[\\d,]*").matcher(text);
        // find is called n + 1 times, and each call must succeed.
        for (int i = 0; i <= n; i++) assertTrue(m.find(), text);
        return Long.parseLong(m.group().replace(",", ""));
    }

    /** The status line's left-out counters: nature, creatures, spread, ignored. */
    static long[] leftOut() {
        String s = line(ask(alice, "trident log status", "Rollbacks running"), "Left out");
        return new long[] {number(s, 0), number(s, 1), number(s, 2), number(s, 3)};
    }
}
