package com.milatix.mixin;

import com.milatix.worldlog.Cause;
import com.milatix.worldlog.CauseTracker;
import com.milatix.worldlog.IvCompat;
import com.milatix.worldlog.WorldLog;

import minecrafttransportsimulator.baseclasses.EntityManager;
import minecrafttransportsimulator.entities.components.AEntityA_Base;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Scopes the cause of each IV entity tick around the
 * {@code EntityManager.doTick} dispatch.
 *
 * <p>See {@code IvCompat.tickCause}.
 */
@Mixin(value = EntityManager.class, remap = false)
public abstract class IvEntityTickMixin {

    /**
     * Scope the dispatch. The cause is resolved only while {@link WorldLog} is
     * active; a push always happens so the RETURN pop stays balanced.
     */
    @Inject(method = "doTick(Lminecrafttransportsimulator/entities/components/AEntityA_Base;)V",
        at = @At("HEAD"), remap = false, require = 0)
    private static void milatix$tickStart(AEntityA_Base entity, CallbackInfo ci) {
        Cause who = null;
        if (WorldLog.active()) {
            try {
                who = IvCompat.tickCause(entity);
            } catch (RuntimeException | LinkageError e) {
                // The failure is only logged. The push below still happens with a null cause,
                // keeping the stack balanced.
                WorldLog.failed("vehicle update", e);
            }
        }
        CauseTracker.push(who);
    }

    @Inject(method = "doTick(Lminecrafttransportsimulator/entities/components/AEntityA_Base;)V",
        at = @At("RETURN"), remap = false, require = 0)
    private static void milatix$tickEnd(AEntityA_Base entity, CallbackInfo ci) {
        // Pops the entry pushed at HEAD. This does not run if doTick throws.
        CauseTracker.pop();
    }
}
