package com.milatix.mixin;

import com.milatix.worldlog.Actors;
import com.milatix.worldlog.CauseTracker;
import com.milatix.worldlog.WorldLog;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Scopes attribution onto Forge's server-side network handler dispatch.
 *
 * <p>Work queued through {@code Context.enqueueWork} is wrapped so it runs with
 * the sending player ({@code Context.getSender()}) as the cause. {@code require = 0}
 * lets the mixin degrade gracefully if the target is missing.
 */
@Mixin(value = NetworkEvent.Context.class, remap = false)
public abstract class NetworkContextMixin {

    /**
     * Replaces the Runnable before enqueueWork stores it, so the wrapped version is the one that
     * runs.
     */
    @ModifyVariable(method = "enqueueWork", at = @At("HEAD"), argsOnly = true, remap = false,
        require = 0)
    private Runnable milatix$scoped(Runnable work) {
        try {
            ServerPlayer sender = ((NetworkEvent.Context) (Object) this).getSender();
            if (sender == null || !WorldLog.active()) return work;
            // The cause is resolved when the work runs, not when it is queued. The finally keeps
            // the pop paired even if the work throws.
            return () -> {
                CauseTracker.push(Actors.playerCause(sender, ""));
                try {
                    work.run();
                } finally {
                    CauseTracker.pop();
                }
            };
        } catch (RuntimeException | LinkageError e) {
            // Any failure while wrapping hands back the original work unchanged, so queued work is
            // never lost.
            return work;
        }
    }
}
