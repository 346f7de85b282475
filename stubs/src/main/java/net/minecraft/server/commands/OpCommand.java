// Stand-in (stubs/) for Minecraft's net.minecraft.server.commands.OpCommand: /op <player> and /deop <player> (online or known names).
package net.minecraft.server.commands;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

public final class OpCommand {
    private OpCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        d.register(Commands.m_82127_("op").requires(s -> s.m_6761_(3))
                .then(Commands.m_82129_("player", StringArgumentType.word()).executes(ctx -> op(ctx, true))));
        d.register(Commands.m_82127_("deop").requires(s -> s.m_6761_(3))
                .then(Commands.m_82129_("player", StringArgumentType.word()).executes(ctx -> op(ctx, false))));
    }

    private static int op(CommandContext<CommandSourceStack> ctx, boolean op) throws CommandSyntaxException {
        MinecraftServer server = ctx.getSource().m_81377_();
        String name = StringArgumentType.getString(ctx, "player");
        ServerPlayer online = server.m_6846_().m_11255_(name);
        GameProfile profile = online != null ? online.m_36316_() : server.m_129927_().m_10996_(name).orElse(null);
        if (profile == null) throw new SimpleCommandExceptionType(new LiteralMessage("That player does not exist")).create();
        PlayerList list = server.m_6846_();
        if (list.m_11303_(profile) == op) {
            throw new SimpleCommandExceptionType(new LiteralMessage(op ? "Nothing changed. The player already is an operator"
                    : "Nothing changed. The player is not an operator")).create();
        }
        if (op) list.m_5749_(profile);
        else list.deop(profile);
        ctx.getSource().m_288197_(() -> Component.m_237113_((op ? "Made " : "Made ") + profile.getName()
                + (op ? " a server operator" : " no longer a server operator")), true);
        return 1;
    }
}
