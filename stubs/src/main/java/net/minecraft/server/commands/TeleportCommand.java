// Stand-in (stubs/) for Minecraft's net.minecraft.server.commands.TeleportCommand: /tp <x> <y> <z> and /tp <player> <x> <y> <z>.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class TeleportCommand {
    private TeleportCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        d.register(Commands.m_82127_("tp").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("x", Coordinates.arg())
                        .then(Commands.m_82129_("y", Coordinates.arg())
                                .then(Commands.m_82129_("z", Coordinates.arg())
                                        .executes(ctx -> run(ctx, ctx.getSource().m_81375_())))))
                .then(Commands.m_82129_("target", StringArgumentType.word())
                        .then(Commands.m_82129_("tx", Coordinates.arg())
                                .then(Commands.m_82129_("ty", Coordinates.arg())
                                        .then(Commands.m_82129_("tz", Coordinates.arg())
                                                .executes(TeleportCommand::runTarget))))));
    }

    /** /tp <player> <x> <y> <z> */
    private static int runTarget(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        String name = StringArgumentType.getString(ctx, "target");
        ServerPlayer target = ctx.getSource().m_81377_().m_6846_().m_11255_(name);
        if (target == null) throw new SimpleCommandExceptionType(new LiteralMessage("No player was found")).create();
        Vec3 at = target.position();
        double x = Coordinates.parse(StringArgumentType.getString(ctx, "tx"), at.f_82479_);
        double y = Coordinates.parse(StringArgumentType.getString(ctx, "ty"), at.f_82480_);
        double z = Coordinates.parse(StringArgumentType.getString(ctx, "tz"), at.f_82481_);
        return teleport(ctx.getSource(), target, x, y, z);
    }

    private static int run(CommandContext<CommandSourceStack> ctx, ServerPlayer target) throws CommandSyntaxException {
        Vec3 at = target.position();
        double x = Coordinates.parse(StringArgumentType.getString(ctx, "x"), at.f_82479_);
        double y = Coordinates.parse(StringArgumentType.getString(ctx, "y"), at.f_82480_);
        double z = Coordinates.parse(StringArgumentType.getString(ctx, "z"), at.f_82481_);
        return teleport(ctx.getSource(), target, x, y, z);
    }

    private static int teleport(CommandSourceStack src, ServerPlayer target, double x, double y, double z) {
        target.m_8999_(src.m_81372_(), x, y, z, target.m_146908_(), target.m_146909_());
        src.m_288197_(() -> Component.m_237113_("Teleported " + target.m_36316_().getName() + " to "
                + String.format("%.6f, %.6f, %.6f", target.m_20185_(), target.m_20186_(), target.m_20189_())), true);
        return 1;
    }
}
