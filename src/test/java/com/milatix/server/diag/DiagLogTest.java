/*
 * Runs one diagnostics session across two server lifetimes in the same directory. The first server
 * enables diagnostics as Mod, has Miner dig diamond ore, wait 200 ticks and spam chat, takes a
 * snapshot, and lets Miner leave before closing. The second server resumes the open session, and
 * Mod turns it off. Every session file is then parsed line by line as JSON, and each event is
 * reduced to its type and one key field. The resulting sequence must equal the expected story,
 * including the server-stop end and the restart start.
 */
package com.milatix.server.diag;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milatix.TestServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ServerboundChatPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** DG1: a diagnostics session from /trident diag on to off, across a restart. */
class DiagLogTest {

    @TempDir
    Path dir;

    @Test
    void diagnosticsRecordASessionAndResumeAfterARestart() throws Exception {
        try (TestServer t = new TestServer(dir)) {
            ServerPlayer mod = t.op("Mod");
            assertTrue(t.run(mod, "trident diag on").get(0).startsWith("Diagnostics are ON, writing to "));
            ServerPlayer p = t.server.join("Miner");
            // The pickaxe is looked up by registry id and held, so the dig actually mines the ore.
            TestServer.hold(p, new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("diamond_pickaxe")), 1));
            BlockPos ore = new BlockPos(0, 65, 2);
            t.level.setBlock(ore, Blocks.DIAMOND_ORE.m_49966_(), 3);
            TestServer.dig(p, ore);
            // The wait lies between the dig and the spam, and the expected order puts tick_stats
            // between ore_break and flag.
            t.ticks(200);
            for (int i = 0; i < 6; i++) p.f_8906_.handleChat(new ServerboundChatPacket("spam " + i));
            assertTrue(t.run(mod, "trident diag status").get(0).startsWith("Diagnostics are ON"));
            assertEquals(List.of("Snapshot written to the diagnostics session."), t.run(mod, "trident diag snapshot Miner"));
            // Leaving before close puts the leave event ahead of the session_end whose by is
            // server stop.
            t.server.leave(p);
        }
        // Same directory: the new server picks the session up again and logs a session_start whose
        // by is restart.
        try (TestServer t = new TestServer(dir)) {
            assertTrue(t.run(t.server.join("Mod"), "trident diag off").get(0).startsWith("Diagnostics are OFF"));
        }
        List<JsonObject> all = new ArrayList<>();
        // Sorted by path so events from successive files come in order; lines within a file stay
        // in write order.
        try (Stream<Path> files = Files.list(dir.resolve("config/milatix/diagnostics")).sorted()) {
            for (Path f : files.toList()) {
                for (String l : Files.readAllLines(f)) all.add(JsonParser.parseString(l).getAsJsonObject());
            }
        }
        // Each event told as its type and what it is about.
        StringBuilder told = new StringBuilder();
        for (JsonObject e : all) {
            String type = e.get("type").getAsString();
            // Types without a case map to null and are left out of the story, so other event kinds
            // do not change the expected text.
            String about = switch (type) {
                case "session_start" -> e.get("by").getAsString() + " "
                        + e.getAsJsonObject("environment").getAsJsonObject("config").get("graceTicks");
                case "session_end" -> e.get("by").getAsString();
                case "join", "leave" -> e.getAsJsonObject("player").get("name").getAsString();
                case "ore_break" -> e.get("block").getAsString();
                case "flag" -> e.get("check").getAsString();
                // The count of BlockCheck.onBreak calls in the tick stats; the single dig gives 1.
                case "tick_stats" -> "" + e.getAsJsonObject("trident").getAsJsonObject("BlockCheck.onBreak").get("calls");
                case "snapshot" -> {
                    JsonArray players = e.getAsJsonArray("players");
                    JsonObject only = players.get(0).getAsJsonObject();
                    // Gives the number of players, the first player's name, and whether movement
                    // entry 99 begins with tick; get(99) throws if fewer than 100 entries were
                    // kept.
                    yield players.size() + " " + only.get("name").getAsString() + " "
                            + only.getAsJsonArray("recentMovement").get(99).getAsString().startsWith("tick ");
                }
                default -> null;
            };
            if (about != null) told.append(type).append(' ').append(about).append(", ");
        }
        // Both starts report graceTicks 100, since this test writes no config of its own.
        assertEquals("session_start Mod 100, join Miner, ore_break minecraft:diamond_ore, tick_stats 1, flag CHAT_SPAM, "
                + "snapshot 1 Miner true, leave Miner, session_end server stop, session_start restart 100, "
                + "join Mod, session_end Mod, ", told.toString());
    }
}
