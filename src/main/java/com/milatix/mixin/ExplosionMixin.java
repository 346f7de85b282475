/*
 * Links each explosion to a cause across its two phases. When the constructor returns, the level,
 * position, radius and explosion instance go to ExplosionCauses; at the head of finalizeExplosion
 * the cause recorded for that instance is looked up and pushed onto the CauseTracker, then popped
 * when finalizeExplosion returns, so block removals in between see it. Runtime exceptions from
 * either lookup are reported through WorldLog.failed and do not propagate into the explosion.
 */
package com.milatix.mixin;

import com.milatix.worldlog.WorldLog;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Attributes explosion block breaks to their source: the cause is recorded
 * when the explosion is created and pushed onto the cause tracker around
 * {@code finalizeExplosion}, so the blocks it removes are attributed to it.
 */
@Mixin(Explosion.class)
public abstract class ExplosionMixin {

    @Inject(method = "<init>(Lnet/minecraft/world/level/Level;Lnet/minecraft/world/entity/Entity;"
            + "Lnet/minecraft/world/damagesource/DamageSource;"
            + "Lnet/minecraft/world/level/ExplosionDamageCalculator;"
            + "DDDFZLnet/minecraft/world/level/Explosion$BlockInteraction;)V",
            at = @At("RETURN"))
    private void milatix$made(Level level, Entity source,
                                DamageSource damageSource,
                                ExplosionDamageCalculator calculator,
                                double x, double y, double z, float radius, boolean fire,
                                Explosion.BlockInteraction blockInteraction, CallbackInfo ci) {
        // Incremented before the active check, so it counts explosions even while logging is off.
        com.milatix.worldlog.HookCheck.explosions++;
        if (!WorldLog.active()) return;
        // Catching here keeps a logging error from escaping the explosion constructor.
        try {
            com.milatix.worldlog.ExplosionCauses.created(level, x, y, z, radius, (Explosion) (Object) this);
        } catch (RuntimeException e) {
            WorldLog.failed("explosion cause", e);
        }
    }

    @Inject(method = "finalizeExplosion", at = @At("HEAD"))
    private void milatix$blowStart(boolean spawnParticles, CallbackInfo ci) {
        // Starts null so a skipped or failed lookup still pushes an entry.
        com.milatix.worldlog.Cause cause = null;
        if (WorldLog.active()) {
            try {
                cause = com.milatix.worldlog.ExplosionCauses.of((Explosion) (Object) this);
            } catch (RuntimeException e) {
                WorldLog.failed("explosion cause", e);
            }
        }
        // Always pushed, even when null, so the pop in the return hook stays paired with it.
        com.milatix.worldlog.CauseTracker.push(cause);
    }

    @Inject(method = "finalizeExplosion", at = @At("RETURN"))
    private void milatix$blowEnd(boolean spawnParticles, CallbackInfo ci) {
        com.milatix.worldlog.CauseTracker.pop();
    }
}
