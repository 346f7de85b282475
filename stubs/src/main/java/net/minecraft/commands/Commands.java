// Stand-in (stubs/) for Minecraft's net.minecraft.commands.Commands: the command dispatcher, with the vanilla setblock, op and stop.
package net.minecraft.commands;

import static com.mojang.brigadier.arguments.IntegerArgumentType.getInteger;
import static com.mojang.brigadier.arguments.IntegerArgumentType.integer;
import static com.mojang.brigadier.arguments.StringArgumentType.getString;

import java.util.logging.Level;
import java.util.logging.Logger;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.state.BlockState;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        // Vanilla setblock reads coordinates through a position argument that also takes relative
        // ~ and ^ forms, and offers replace, keep and destroy modes; here x, y and z are plain
        // integers and the block is always replaced.
        dispatcher.register(m_82127_("setblock").requires(s -> s.m_6761_(2)).then(m_82129_("x", integer()).then(m_82129_("y", integer())
                .then(m_82129_("z", integer()).then(m_82129_("block", StringArgumentType.greedyString()).executes(Commands::setBlock))))));
        dispatcher.register(m_82127_("op").requires(s -> s.m_6761_(3))
                .then(m_82129_("player", StringArgumentType.word()).executes(Commands::op)));
        dispatcher.register(m_82127_("stop").requires(s -> s.m_6761_(4)).executes(ctx -> {
            ctx.getSource().m_288197_(() -> Component.m_237113_("Stopping the server"), true);
            ctx.getSource().m_81377_().halt();
            return 1;
        }));
    }

    private static CommandSyntaxException error(String message) {
        return new SimpleCommandExceptionType(new LiteralMessage(message)).create();
    }

    /** /setblock x y z block: a block change by a command (flag 2: clients are told), then neighbours updated. */
    private static int setBlock(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        BlockPos pos = new BlockPos(getInteger(ctx, "x"), getInteger(ctx, "y"), getInteger(ctx, "z"));
        // The false flag turns off NBT, so unlike vanilla a block entity tag after the state is
        // not accepted.
        BlockState state = BlockStateParser.m_245437_(BuiltInRegistries.f_256975_.m_255303_(), getString(ctx, "block"), false).f_234748_();
        if (!ctx.getSource().m_81372_().setBlock(pos, state, 2)) throw error("Could not set the block");
        ctx.getSource().m_81372_().updateNeighborsAt(pos, state.m_60734_());
        ctx.getSource().m_288197_(() -> Component.m_237113_("Changed the block at " + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()), true);
        return 1;
    }

    /** /op player: an online or known (profile cache) player becomes an operator. */
    private static int op(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        MinecraftServer server = ctx.getSource().m_81377_();
        GameProfile profile = server.m_129927_().m_10996_(getString(ctx, "player")).orElseThrow(() -> error("That player does not exist"));
        if (server.m_6846_().m_11303_(profile)) throw error("Nothing changed. The player already is an operator");
        server.m_6846_().m_5749_(profile);
        ctx.getSource().m_288197_(() -> Component.m_237113_("Made " + profile.getName() + " a server operator"), true);
        return 1;
    }

    /** literal */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** argument */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** getDispatcher */
    public CommandDispatcher<CommandSourceStack> m_82094_() {
        return dispatcher;
    }

    /** Parses and runs a command line (a leading '/' is dropped). */
    public int performPrefixedCommand(CommandSourceStack source, String command) {
        String c = command.startsWith("/") ? command.substring(1) : command;
        return performCommand(dispatcher.parse(c, source), c);
    }

    /** Runs a parsed command (hooked); a failure is told to the source in red and gives 0. */
    public int performCommand(ParseResults<CommandSourceStack> parse, String command) {
        CommandSourceStack source = parse.getContext().getSource();
        try {
            // Forge first posts a cancellable CommandEvent here; this stub runs the parse straight
            // away.
            return dispatcher.execute(parse);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
        } catch (RuntimeException e) {
            Logger.getLogger("minecraft").log(Level.WARNING, "Command exception: /" + command, e);
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command: " + e));
        }
        return 0;
    }
}
