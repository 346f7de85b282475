// Stand-in (stubs/) for Minecraft's net.minecraft.server.commands.GameModeCommand: /gamemode <mode> [player].
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

public final class GameModeCommand {
    private GameModeCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("gamemode").requires(s -> s.m_6761_(2));
        for (GameType type : GameType.values()) {
            root.then(Commands.m_82127_(type.getName())
                    .executes(ctx -> set(ctx.getSource(), ctx.getSource().m_81375_(), type))
                    .then(Commands.m_82129_("player", StringArgumentType.word())
                            .executes(ctx -> set(ctx.getSource(), named(ctx), type))));
        }
        d.register(root);
    }

    private static ServerPlayer named(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer p = ctx.getSource().m_81377_().m_6846_().m_11255_(StringArgumentType.getString(ctx, "player"));
        if (p == null) throw new SimpleCommandExceptionType(new LiteralMessage("No player was found")).create();
        return p;
    }

    private static int set(CommandSourceStack src, ServerPlayer p, GameType type) {
        if (!p.m_143403_(type)) return 0;
        String mode = type.getName().substring(0, 1).toUpperCase() + type.getName().substring(1) + " Mode";
        if (src.m_81373_() == p) {
            src.m_288197_(() -> Component.m_237113_("Set own game mode to " + mode), true);
        } else {
            p.m_213846_(Component.m_237113_("Your game mode has been updated to " + mode));
            src.m_288197_(() -> Component.m_237113_("Set " + p.m_36316_().getName() + "'s game mode to " + mode), true);
        }
        return 1;
    }
}
