// Stand-in (stubs/) for Minecraft's net.minecraft.server.commands.SetBlockCommand: /setblock <x> <y> <z> <block>.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class SetBlockCommand {
    private SetBlockCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        d.register(Commands.m_82127_("setblock").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("x", Coordinates.arg())
                        .then(Commands.m_82129_("y", Coordinates.arg())
                                .then(Commands.m_82129_("z", Coordinates.arg())
                                        .then(Commands.m_82129_("block", StringArgumentType.greedyString())
                                                .executes(SetBlockCommand::run))))));
    }

    private static int run(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        CommandSourceStack src = ctx.getSource();
        Vec3 at = src.m_81371_();
        BlockPos pos = new BlockPos(Coordinates.parseInt(StringArgumentType.getString(ctx, "x"), at.f_82479_),
                Coordinates.parseInt(StringArgumentType.getString(ctx, "y"), at.f_82480_),
                Coordinates.parseInt(StringArgumentType.getString(ctx, "z"), at.f_82481_));
        BlockState state = BlockStateParser.m_245437_(BuiltInRegistries.f_256975_.m_255303_(),
                StringArgumentType.getString(ctx, "block"), true).f_234748_();
        ServerLevel level = src.m_81372_();
        if (level.isOutsideBuildHeight(pos)) {
            throw new SimpleCommandExceptionType(new LiteralMessage("That position is out of the world")).create();
        }
        if (!level.setBlock(pos, state, 2)) {
            throw new SimpleCommandExceptionType(new LiteralMessage("Could not set the block")).create();
        }
        level.blockUpdated(pos, state.m_60734_());
        src.m_288197_(() -> Component.m_237113_("Changed the block at " + pos.m_123341_() + ", " + pos.m_123342_() + ", "
                + pos.m_123343_()), true);
        return 1;
    }
}
