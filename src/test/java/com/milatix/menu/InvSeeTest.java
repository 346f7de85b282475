/*
 * Drives the /trident invsee menu with the same container-click packets a client sends, then reads
 * both players' inventories to see what moved. The menu lists the target's slots first, and
 * getViewerInventoryStart gives the index where the viewer's own inventory begins. That index is
 * 45 with Curios and an online target, 41 with no Curios and 68 for an offline target. The tests
 * edit an online player and close the menu when the target leaves. They check that a MODERATOR
 * entry changes nothing, and that an offline player's saved data takes the edits the viewer makes.
 * They also check replies for a corrupt data file and an unknown name.
 */
package com.milatix.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.milatix.TestServer;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import top.theillusivec4.curios.api.CuriosApi;

/** IV1: /trident invsee on online and offline players. */
class InvSeeTest {

    @TempDir
    Path dir;

    /** Picks up a menu slot's stack and puts it into another slot. */
    private static void move(ServerPlayer p, int from, int to) {
        // Two PICKUP clicks with button 0: the first takes up the stack in from, the second puts
        // it down in to; each packet carries state id 0 and an empty changed-slot map.
        for (int slot : new int[] {from, to}) {
            p.f_8906_.handleContainerClick(new ServerboundContainerClickPacket(p.containerMenu.containerId, 0, slot, 0,
                    ClickType.PICKUP, ItemStack.f_41583_, new Int2ObjectOpenHashMap<>()));
        }
    }

    /**
     * One QUICK_MOVE click on a slot, leaving it to the menu to decide where the stack goes.
     */
    private static void shiftClick(ServerPlayer p, int slot) {
        p.f_8906_.handleContainerClick(new ServerboundContainerClickPacket(p.containerMenu.containerId, 0, slot, 0,
                ClickType.QUICK_MOVE, ItemStack.f_41583_, new Int2ObjectOpenHashMap<>()));
    }

    @Test
    void editsAnOnlinePlayerAndClosesWhenTheyLeave() throws Exception {
        try (TestServer t = new TestServer(dir, "curios")) {
            ServerPlayer alice = t.op("Alice");
            ServerPlayer bob = t.server.join("Bob");
            bob.m_150109_().m_6836_(0, new ItemStack(Items.DIAMOND, 5));
            CuriosApi.getCuriosInventory(bob).resolve().get().getEquippedCurios().setStackInSlot(0, new ItemStack(Items.DIAMOND, 1));
            t.run(alice, "trident invsee Bob");
            InvSeeMenu menu = assertInstanceOf(InvSeeMenu.class, alice.containerMenu);
            // 41 core slots, then Bob's four Curios slots, then Alice's own inventory.
            assertEquals(45, menu.getViewerInventoryStart());
            // Slot 45 is the first slot of Alice's own inventory; the assertions below expect
            // Bob's slot 0 to change and Alice's slot 9 to hold 5, so menu slot 5 is Bob's slot 0.
            move(alice, 5, 45);
            // Slot 41 is the first of Bob's four Curios slots, which follow the 41 core slots.
            move(alice, 41, 46);
            assertTrue(bob.m_150109_().m_8020_(0).m_41619_());
            assertEquals(5, alice.m_150109_().m_8020_(9).m_41613_());
            assertTrue(CuriosApi.getCuriosInventory(bob).resolve().get().getEquippedCurios().getStackInSlot(0).m_41619_());
            // A shift-click from Alice's inventory goes to Bob's main slots, not on as armor.
            shiftClick(alice, 45);
            assertEquals(5, bob.m_150109_().m_8020_(0).m_41613_());
            assertTrue(bob.m_150109_().m_8020_(36).m_41619_());
            // The menu is closed on the next tick after Bob leaves, so Alice is back in her own
            // inventory menu.
            t.server.leave(bob);
            t.ticks(1);
            assertSame(alice.inventoryMenu, alice.containerMenu);
        }
    }

    @Test
    void staffBelowOpLevelThreeOnlyLooks() throws Exception {
        UUID carolId = UUID.nameUUIDFromBytes("OfflinePlayer:Carol".getBytes(StandardCharsets.UTF_8));
        Files.createDirectories(dir.resolve("config/milatix"));
        Files.writeString(dir.resolve("config/milatix/staff.json"), "{\"" + carolId + "\": \"MODERATOR\"}");
        try (TestServer t = new TestServer(dir)) {
            ServerPlayer carol = t.server.join("Carol");
            ServerPlayer bob = t.server.join("Bob");
            bob.m_150109_().m_6836_(0, new ItemStack(Items.DIAMOND, 5));
            t.run(carol, "trident invsee Bob");
            assertInstanceOf(InvSeeMenu.class, carol.containerMenu);
            // With Curios not loaded, the viewer's inventory starts at 41, so this tries to move
            // Bob's slot 0 into Carol's first slot; Bob still holding 5 shows the move was
            // refused.
            move(carol, 5, 41);
            assertEquals(5, bob.m_150109_().m_8020_(0).m_41613_());
            // Carol's slot 9 sits at menu slot 41, so the shift-click below tries to push her 3
            // diamonds into Bob's inventory, and both counts are expected to stay as they were.
            carol.m_150109_().m_6836_(9, new ItemStack(Items.DIAMOND, 3));
            shiftClick(carol, 41);
            assertEquals(5, bob.m_150109_().m_8020_(0).m_41613_());
            assertEquals(3, carol.m_150109_().m_8020_(9).m_41613_());
        }
    }

    @Test
    void editsTheSavedInventoryOfAnOfflinePlayer() {
        try (TestServer t = new TestServer(dir)) {
            ServerPlayer alice = t.op("Alice");
            ServerPlayer bob = t.server.join("Bob");
            bob.m_150109_().m_6836_(0, new ItemStack(Items.DIAMOND, 5));
            bob.m_36327_().m_6836_(0, new ItemStack(Items.FLINT_AND_STEEL, 1));
            // Bob leaves before the command, so the menu opens on his saved data instead of on a
            // live player.
            t.server.leave(bob);
            t.run(alice, "trident invsee Bob");
            InvSeeMenu menu = assertInstanceOf(InvSeeMenu.class, alice.containerMenu);
            // 41 core slots and the 27 of the ender chest.
            assertEquals(68, menu.getViewerInventoryStart());
            move(alice, 5, 68);
            move(alice, 41, 69);
            assertEquals(5, alice.m_150109_().m_8020_(9).m_41613_());
            // Bob rejoining closes Alice's menu after one tick, and the two checks after that read
            // the inventories Bob was loaded with.
            bob = t.server.join("Bob");
            t.ticks(1);
            assertSame(alice.inventoryMenu, alice.containerMenu);
            assertTrue(bob.m_150109_().m_8020_(0).m_41619_());
            assertTrue(bob.m_36327_().m_8020_(0).m_41619_());
        }
    }

    @Test
    void unreadableDataIsReadOnlyAndUnknownNamesAreAnswered() throws Exception {
        try (TestServer t = new TestServer(dir)) {
            ServerPlayer alice = t.op("Alice");
            ServerPlayer bob = t.server.join("Bob");
            t.server.leave(bob);
            // Bob's saved file is overwritten with text that is not NBT after he has left, so the
            // command has to read an unparseable file.
            Files.writeString(dir.resolve("world/playerdata/" + bob.m_20148_() + ".dat"), "not nbt");
            assertTrue(t.run(alice, "trident invsee Bob").get(0).contains("could not be read"));
            // A name that has never joined gets its own reply rather than the unreadable-file one.
            assertTrue(t.run(alice, "trident invsee Nobody").get(0).contains("No player called Nobody"));
        }
    }
}
