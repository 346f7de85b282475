/*
 * Wraps each performCommand call in a push on entry and a pop on return of the CauseTracker stack,
 * so block changes made inside the command see its cause. The cause is a player cause when the
 * source entity is a server player, a system "command" cause otherwise, and null when WorldLog is
 * inactive.
 */
package com.milatix.mixin;

import com.mojang.brigadier.ParseResults;
import com.milatix.worldlog.CauseTracker;
import com.milatix.worldlog.WorldLog;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;

/**
 * Keeps the {@link CauseTracker} stack bracketed around command dispatch, so
 * anything a command does is attributed to the executing player, or to a
 * system "command" actor when no player runs it.
 */
@Mixin(Commands.class)
public abstract class CommandsMixin {

    @Inject(method = "performCommand", at = @At("HEAD"))
    private void milatix$commandStart(ParseResults<CommandSourceStack> parse, String command,
                                        org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<Integer> cir) {
        com.milatix.worldlog.Cause cause = null;
        // Incremented on every call, before the active check, so it counts commands even while
        // logging is off.
        com.milatix.worldlog.HookCheck.commands++;
        if (WorldLog.active()) {
            var source = parse.getContext().getSource();
            cause = source.m_81373_() instanceof net.minecraft.server.level.ServerPlayer p
                    ? com.milatix.worldlog.Actors.playerCause(p, "command")
                    : new com.milatix.worldlog.Cause(com.milatix.worldlog.Actors.systemKey("command"), "command");
        }
        // Pushed even when null, so the unconditional pop in the return hook always has a matching
        // entry.
        CauseTracker.push(cause);
    }

    @Inject(method = "performCommand", at = @At("RETURN"))
    private void milatix$commandEnd(ParseResults<CommandSourceStack> parse, String command,
                                      org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<Integer> cir) {
        // A RETURN injection runs on the method's normal return paths, not when an exception
        // leaves it.
        CauseTracker.pop();
    }
}
