package com.milatix;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.network.protocol.game.ServerboundUseItemOnPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The stand-in dedicated server booted in a test folder with Trident loaded, driven the way
 * players and the console drive it.
 */
public final class TestServer implements AutoCloseable {

    public final MinecraftServer server;
    public final ServerLevel level;

    public TestServer(Path dir, String... standinMods) {
        server = MinecraftServer.boot(dir, List.of(standinMods));
        level = server.overworld();
    }

    /** A player that joins as an operator (level 4). */
    public ServerPlayer op(String name) {
        ServerPlayer p = server.join(name);
        server.m_6846_().m_5749_(p.m_36316_());
        return p;
    }

    public void ticks(int n) {
        for (int i = 0; i < n; i++) server.tick();
    }

    /** Runs a command the player types; returns the chat lines it got within a few ticks. */
    public List<String> run(ServerPlayer p, String command) {
        int before = p.f_8906_.chat().size();
        p.f_8906_.handleChatCommand(new ServerboundChatCommandPacket(command));
        ticks(2);
        List<String> chat = p.f_8906_.chat();
        return chat.subList(before, chat.size());
    }

    /** Runs a console command; returns what the console was told. */
    public List<String> console(String command) {
        int before = server.consoleOutput().size();
        server.console(command);
        ticks(2);
        List<String> out = server.consoleOutput();
        return out.subList(before, out.size());
    }

    /** Ticks until a chat line of the player matches (work done off the server thread comes back later). */
    public String await(ServerPlayer p, Predicate<String> line) {
        for (int i = 0; i < 1000; i++) {
            for (String s : p.f_8906_.chat()) if (line.test(s)) return s;
            server.tick();
            sleep();
        }
        throw new AssertionError("no such line in " + p.f_8906_.chat());
    }

    /** Like await, for what the console was told. */
    public String awaitConsole(Predicate<String> line) {
        for (int i = 0; i < 1000; i++) {
            for (String s : server.consoleOutput()) if (line.test(s)) return s;
            server.tick();
            sleep();
        }
        throw new AssertionError("no such line in " + server.consoleOutput());
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Puts a stack in the player's selected hotbar slot. */
    public static void hold(ServerPlayer p, ItemStack stack) {
        p.m_150109_().m_6836_(p.m_150109_().selected, stack);
    }

    /** Breaks a block the way a survival client does: start and stop digging packets. */
    public static void dig(ServerPlayer p, BlockPos pos) {
        p.f_8906_.handlePlayerAction(new ServerboundPlayerActionPacket(
                ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, pos, Direction.UP));
        p.f_8906_.handlePlayerAction(new ServerboundPlayerActionPacket(
                ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK, pos, Direction.UP));
    }

    /** Right-clicks a block face with the held item (places, opens, lights). */
    public static void use(ServerPlayer p, BlockPos pos, Direction face) {
        p.f_8906_.handleUseItemOn(new ServerboundUseItemOnPacket(InteractionHand.MAIN_HAND,
                BlockHitResult.onFace(pos, face), 0));
    }

    @Override
    public void close() {
        server.stop();
    }
}
