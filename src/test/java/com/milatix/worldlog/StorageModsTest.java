/*
 * Boots one shared server with the create, storagedrawers, toms_storage, storagenetwork,
 * sophisticated and mts mods, and checks that item moves through their blocks are logged under the
 * player who caused them. It also checks that blocks broken by a vehicle's gun are logged under
 * its pilot. Each test places blocks by registry id in its own x range so tests do not overlap,
 * and has Alice right-click them holding a stack. It then runs trident log lookup at one position
 * and waits for the expected line, and runs trident log rollback over a 2-block radius, checking
 * the moved count and the restored contents.
 */
package com.milatix.worldlog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jaquadro.minecraft.storagedrawers.api.storage.IDrawer;
import com.milatix.TestServer;
import com.simibubi.create.content.logistics.BigItemStack;
import com.simibubi.create.content.logistics.stockTicker.PackageOrderRequestPacket;
import com.simibubi.create.content.logistics.stockTicker.PackageOrderWithCrafts;

import io.netty.buffer.Unpooled;

import java.nio.file.Path;
import java.util.List;

import mcinterface1201.BuilderEntityExisting;
import minecrafttransportsimulator.entities.components.AEntityF_Multipart;
import minecrafttransportsimulator.entities.instances.PartGun;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** WL3: what players move through the storage mods, and what their vehicles shoot, is theirs in the log. */
class StorageModsTest {

    @TempDir
    static Path dir;
    static TestServer t;
    static ServerPlayer alice;

    @BeforeAll
    static void boot() {
        t = new TestServer(dir, "create", "storagedrawers", "toms_storage", "storagenetwork",
                "sophisticatedcore", "sophisticatedstorage", "mts");
        // Alice makes every storage move and runs every log command in these tests.
        alice = t.op("Alice");
    }

    @AfterAll
    static void stop() {
        t.close();
    }

    @Test
    void drawerPutAndTakeAreTheTakersAndRollBack() {
        BlockPos d = place(20, 64, 0, "storagedrawers:oak_full_drawers_1");
        // Ten diamonds go in, then a sneaking empty-hand click takes one out, so the net change is
        // 9, which rollback reports.
        click(d, new ItemStack(Items.DIAMOND, 10), false);
        click(d, ItemStack.f_41583_, true);
        see(d, "Alice took 1x diamond and put 10x diamond in storagedrawers:oak_full_drawers_1 [drawer]");
        rollback(d, "9 items moved");
        // After rollback the drawer is empty: both the put and the take are undone.
        assertEquals(0, ((IDrawer) t.level.m_7702_(d)).getStoredItemCount());
    }

    @Test
    void tomsTerminalMovesAreLoggedAtTheChestItReaches() {
        BlockPos term = place(30, 64, 0, "toms_storage:ts.storage_terminal");
        // The chest sits beside the terminal, and the moves are logged at the chest rather than at
        // the terminal.
        BlockPos chest = place(30, 64, 1, "chest");
        Container c = (Container) t.level.m_7702_(chest);
        // Slot 0 is filled directly rather than by a player, so only the terminal moves below are
        // logged.
        c.m_6836_(0, new ItemStack(Blocks.COBBLESTONE.asItem(), 20));
        click(term, ItemStack.f_41583_, false); // pulls the 20 cobblestone
        click(term, new ItemStack(Items.DIAMOND, 5), false);
        // 20 taken plus 5 put make the 25 that rollback reports.
        see(chest, "Alice took 20x cobblestone and put 5x diamond in chest [toms terminal]");
        rollback(chest, "25 items moved");
        // Rollback returns the 20 cobblestone and removes the 5 diamonds.
        assertEquals(20, count(c, Blocks.COBBLESTONE.asItem()));
        assertEquals(0, count(c, Items.DIAMOND));
    }

    @Test
    void tomsTerminalMovesAreLoggedAtASophisticatedBarrelNobodyClicked() {
        BlockPos term = place(35, 64, 0, "toms_storage:ts.storage_terminal");
        // The barrel is only placed, yet the log still names it as where the planks went.
        BlockPos barrel = place(35, 64, 1, "sophisticatedstorage:limited_barrel_1");
        click(term, new ItemStack(Blocks.OAK_PLANKS.asItem(), 21), false);
        see(barrel, "Alice put 21x oak_planks in sophisticatedstorage:limited_barrel_1 [toms terminal]");
        rollback(barrel, "21 items moved");
        // An empty slot 0 after rollback shows the 21 planks were taken out again.
        assertEquals(0, handler(barrel).getStackInSlot(0).m_41613_());
    }

    @Test
    void storageNetworkMovesAreLoggedAtTheStorageItReaches() {
        // The master block at 40,64,0 touches both the request block at z 1 and the barrel at x
        // 41.
        place(40, 64, 0, "storagenetwork:master");
        BlockPos request = place(40, 64, 1, "storagenetwork:request");
        // The network's storage: a Sophisticated barrel nobody has clicked.
        BlockPos barrel = place(41, 64, 0, "sophisticatedstorage:limited_barrel_1");
        click(request, new ItemStack(Items.DIAMOND, 16), false);
        // 16 in and 1 out make the net 15 that rollback reports.
        click(request, ItemStack.f_41583_, true);
        see(barrel, "Alice took 1x diamond and put 16x diamond in sophisticatedstorage:limited_barrel_1 [storage network]");
        rollback(barrel, "15 items moved");
        assertEquals(0, handler(barrel).getStackInSlot(0).m_41613_());
    }

    @Test
    void sophisticatedBarrelAndControllerDepositsAreTheDepositors() {
        BlockPos barrel = place(50, 64, 0, "sophisticatedstorage:limited_barrel_1");
        BlockPos controller = place(52, 64, 0, "sophisticatedstorage:controller");
        BlockPos linked = place(53, 64, 0, "sophisticatedstorage:limited_barrel_1");
        click(barrel, new ItemStack(Items.DIAMOND, 10), false);
        click(barrel, ItemStack.f_41583_, true);
        // This deposit lands in the linked barrel at x 53, beside the controller.
        click(controller, new ItemStack(Items.DIAMOND, 5), false);
        see(barrel, "Alice took 1x diamond and put 10x diamond in sophisticatedstorage:limited_barrel_1 [sophisticated barrel]");
        see(linked, "Alice put 5x diamond in sophisticatedstorage:limited_barrel_1 [sophisticated controller]");
        // Centered on x 51 with radius 2, the rollback reaches x 49 to 53, covering both barrels;
        // 10 - 1 + 5 gives 14.
        rollback(new BlockPos(51, 64, 0), "14 items moved");
        assertEquals(0, handler(barrel).getStackInSlot(0).m_41613_() + handler(linked).getStackInSlot(0).m_41613_());
    }

    @Test
    void createOrderIsLoggedAtTheVaultController() {
        // Two vault blocks are stacked at y 64 and 65; the log is expected at the lower one.
        BlockPos controller = place(60, 64, 0, "create:item_vault");
        BlockPos upper = place(60, 65, 0, "create:item_vault");
        BlockPos ticker = place(61, 65, 0, "create:stock_ticker"); // beside the upper block, not the controller
        BlockPos barrel = place(61, 65, 1, "sophisticatedstorage:limited_barrel_1"); // also beside the ticker, never clicked
        // Diamonds go in through the upper block's handler but are read back at the lower block's
        // slot 0, so both handlers reach the same vault contents.
        handler(upper).insertItem(0, new ItemStack(Items.DIAMOND, 30), false);
        handler(barrel).insertItem(0, new ItemStack(Blocks.DIRT.asItem(), 20), false);
        // The order the ticker's screen sends to the server.
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // A leading 0 byte goes ahead of the packet's own encoding.
        buf.writeByte(0);
        // Orders 12 diamonds and 9 dirt for the address Depot.
        new PackageOrderRequestPacket(ticker, new PackageOrderWithCrafts(List.of(new BigItemStack(new ItemStack(Items.DIAMOND, 1), 12),
                new BigItemStack(new ItemStack(Blocks.DIRT.asItem(), 1), 9))),
                "Depot", false).write(buf);
        alice.f_8906_.handleCustomPayload(new ServerboundCustomPayloadPacket(new ResourceLocation("create", "main"), buf));
        // Each ordered item is logged at its source: diamonds at the lower vault block, dirt at
        // the barrel.
        see(controller, "Alice ordered 12x diamond in create:item_vault [create order to Depot]");
        see(barrel, "Alice ordered 9x dirt in sophisticatedstorage:limited_barrel_1 [create order to Depot]");
        // 12 + 9 = 21 moved; rollback restores 30 diamonds and 20 dirt.
        rollback(controller, "21 items moved");
        assertEquals(30, handler(controller).getStackInSlot(0).m_41613_());
        assertEquals(20, handler(barrel).getStackInSlot(0).m_41613_());
    }

    @Test
    void vehicleGunDamageIsItsPilots() {
        ServerPlayer pilot = t.op("Pilot");
        // The pilot is placed at x 70.5, z 3.5, where the vehicle item is then used on the block
        // below.
        pilot.m_8999_(t.level, 70.5, 64, 3.5, 0, 0);
        TestServer.hold(pilot, new ItemStack(BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("mts:jeep_army")), 1));
        TestServer.use(pilot, new BlockPos(70, 63, 3), Direction.UP);
        // The target dirt is four blocks further along x, at y 65.
        BlockPos target = place(74, 65, 3, "dirt");
        // Yaw -90 faces toward increasing x, where the target is.
        pilot.f_8906_.handleMovePlayer(new ServerboundMovePlayerPacket.Rot(-90, 0, true));
        // The casts require the pilot to be riding an mts builder entity whose first part is a
        // gun; otherwise a ClassCastException ends the test.
        PartGun gun = (PartGun) ((AEntityF_Multipart<?>) ((BuilderEntityExisting) pilot.m_20202_()).entity).parts.get(0);
        gun.setFiring(true);
        // Three ticks of firing must be enough to break the target.
        t.ticks(3);
        gun.setFiring(false);
        assertEquals(Blocks.AIR, t.level.m_8055_(target).m_60734_());
        // Cleared so await sees only the answer to this lookup.
        pilot.f_8906_.sent.clear();
        t.run(pilot, "trident log lookup at:74,65,3 r:0");
        // The break is logged under the pilot, naming the vehicle's round.
        t.await(pilot, s -> s.contains("Pilot broke dirt [mts bullet 7.62mm Round] (74 65 3)"));
    }

    private static BlockPos place(int x, int y, int z, String id) {
        BlockPos p = new BlockPos(x, y, z);
        // Sets the default state of the block found by id, with flags 3 so neighbours and clients
        // are updated.
        t.level.setBlock(p, BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(id)).m_49966_(), 3);
        return p;
    }

    /** Alice right-clicks the block holding the stack (sneaking or not), from two blocks away. */
    private static void click(BlockPos p, ItemStack held, boolean sneak) {
        // Only x follows the block; y 64 and z 3.5 are fixed, so the clicked blocks are all placed
        // at z 0 or 1.
        alice.m_8999_(t.level, p.m_123341_() + 0.5, 64, 3.5, 0, 0);
        TestServer.hold(alice, held);
        // Sneaking applies to this one use and is then switched off, so later clicks are not
        // sneaking.
        alice.setShiftKeyDown(sneak);
        TestServer.use(alice, p, Direction.UP);
        alice.setShiftKeyDown(false);
    }

    private static void see(BlockPos p, String line) {
        // The coordinates the log prints after each line, matched together with the text.
        String where = " (" + p.m_123341_() + " " + p.m_123342_() + " " + p.m_123343_() + ")";
        // Cleared first so await matches only lines from this lookup.
        alice.f_8906_.sent.clear();
        t.run(alice, "trident log lookup at:" + p.m_123341_() + "," + p.m_123342_() + "," + p.m_123343_() + " r:0");
        t.await(alice, s -> s.contains(line + where));
    }

    /** Rolls back the container changes within 2 blocks (the mod's own block's informational rows too). */
    private static void rollback(BlockPos p, String moved) {
        alice.f_8906_.sent.clear();
        // a:container limits the rollback to container changes, t:1h to the last hour, and r:2 to
        // two blocks around the position.
        t.run(alice, "trident log rollback a:container t:1h r:2 at:" + p.m_123341_() + "," + p.m_123342_() + "," + p.m_123343_());
        // Waits for the finished message that reports how many items were moved.
        t.await(alice, s -> s.contains(" finished in ") && s.contains(": " + moved + ". Take it back"));
    }

    private static IItemHandler handler(BlockPos p) {
        // resolve().get() throws if the block entity offers no item handler.
        return t.level.m_7702_(p).getCapability(ForgeCapabilities.ITEM_HANDLER).resolve().get();
    }

    private static int count(Container c, Item item) {
        int n = 0;
        // Sums the counts over every slot holding the item.
        for (int i = 0; i < c.m_6643_(); i++) if (c.m_8020_(i).m_41720_() == item) n += c.m_8020_(i).m_41613_();
        return n;
    }
}
