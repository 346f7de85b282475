// Stand-in (stubs/) for Minecraft's net.minecraft.server.commands.StopCommand: /stop asks the server loop to end.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public final class StopCommand {
    private StopCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        d.register(Commands.m_82127_("stop").requires(s -> s.m_6761_(4)).executes(ctx -> {
            ctx.getSource().m_288197_(() -> Component.m_237113_("Stopping the server"), true);
            ctx.getSource().m_81377_().halt(false);
            return 1;
        }));
    }
}
