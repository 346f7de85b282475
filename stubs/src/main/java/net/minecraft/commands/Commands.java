// Stand-in (stubs/) for Minecraft's net.minecraft.commands.Commands: the command dispatcher; performCommand runs a parsed command.
package net.minecraft.commands;

import java.util.logging.Level;
import java.util.logging.Logger;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.commands.GameModeCommand;
import net.minecraft.server.commands.OpCommand;
import net.minecraft.server.commands.SetBlockCommand;
import net.minecraft.server.commands.StopCommand;
import net.minecraft.server.commands.TeleportCommand;

public class Commands {
    private static final Logger LOGGER = Logger.getLogger("minecraft");

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        SetBlockCommand.register(dispatcher);
        TeleportCommand.register(dispatcher);
        GameModeCommand.register(dispatcher);
        OpCommand.register(dispatcher);
        StopCommand.register(dispatcher);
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

    /** Runs a parsed command; a failure is told to the source in red and gives 0. */
    public int performCommand(ParseResults<CommandSourceStack> parse, String command) {
        CommandSourceStack source = parse.getContext().getSource();
        try {
            return dispatcher.execute(parse);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getMessage()));
            return 0;
        } catch (RuntimeException e) {
            LOGGER.log(Level.WARNING, "Command exception: /" + command, e);
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command: "
                    + (e.getMessage() == null ? e.getClass().getName() : e.getMessage())));
            return 0;
        }
    }
}
