/*
 * Attributes block and entity changes made by a vehicle-gun round to the player who fired it. Each
 * round's update is bracketed by IvCompat.enterBullet and leaveBullet, and each of the two static
 * hit routines pushes the shooter, resolved from the gun, onto CauseTracker at entry and pops it
 * at return. Anything recorded during the hit therefore sees that cause.
 */
package com.milatix.mixin;

import com.milatix.worldlog.Cause;
import com.milatix.worldlog.CauseTracker;
import com.milatix.worldlog.IvCompat;
import com.milatix.worldlog.WorldLog;

import minecrafttransportsimulator.baseclasses.Point3D;
import minecrafttransportsimulator.blocks.components.ABlockBase;
import minecrafttransportsimulator.entities.instances.EntityBullet;
import minecrafttransportsimulator.entities.instances.PartGun;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Scopes shooter through the round's damage path. */
@Mixin(value = EntityBullet.class, remap = false)
public abstract class IvBulletMixin {

    /**
     * Resolves the shooter only while WorldLog is active and a gun is given. A RuntimeException or
     * LinkageError from the vehicle mod's API is reported under "vehicle gun shooter" and turned
     * into null, so a lookup failure never escapes into the bullet's hit logic.
     */
    private static Cause milatix$shooter(PartGun gun) {
        if (!WorldLog.active() || gun == null) return null;
        try {
            return IvCompat.roundCause(gun);
        } catch (RuntimeException | LinkageError e) {
            WorldLog.failed("vehicle gun shooter", e);
            return null;
        }
    }

    /**
     * require = 0 lets the game load even if update is not found; the hook is then simply not
     * applied.
     */
    @Inject(method = "update", at = @At("HEAD"), remap = false, require = 0)
    private void milatix$updateStart(CallbackInfo ci) {
        IvCompat.enterBullet((EntityBullet) (Object) this);
    }

    /**
     * A RETURN injection runs only at the method's normal returns, not when update throws.
     */
    @Inject(method = "update", at = @At("RETURN"), remap = false, require = 0)
    private void milatix$updateEnd(CallbackInfo ci) {
        IvCompat.leaveBullet();
    }

    // Both hit paths scope the shooter for the duration of the hit logic.
    @Inject(method = "performGenericHitLogic", at = @At("HEAD"), remap = false, require = 0)
    private static void milatix$genericStart(PartGun gun, int hitBox, Point3D point, ABlockBase.Axis axis,
        EntityBullet.HitType hitType, CallbackInfo ci) {
        // The push happens even when the shooter is null, so the pop at RETURN always has a
        // matching entry.
        CauseTracker.push(milatix$shooter(gun));
    }

    @Inject(method = "performGenericHitLogic", at = @At("RETURN"), remap = false, require = 0)
    private static void milatix$genericEnd(PartGun gun, int hitBox, Point3D point, ABlockBase.Axis axis,
        EntityBullet.HitType hitType, CallbackInfo ci) {
        CauseTracker.pop();
    }

    @Inject(method = "performBlockHitLogic", at = @At("HEAD"), remap = false, require = 0)
    private static void milatix$blockStart(PartGun gun, int hitBox, Point3D point, ABlockBase.Axis axis,
        CallbackInfo ci) {
        // Block hits use the same scoping as generic hits, so a block broken by the round is
        // attributed to the shooter.
        CauseTracker.push(milatix$shooter(gun));
    }

    @Inject(method = "performBlockHitLogic", at = @At("RETURN"), remap = false, require = 0)
    private static void milatix$blockEnd(PartGun gun, int hitBox, Point3D point, ABlockBase.Axis axis,
        CallbackInfo ci) {
        CauseTracker.pop();
    }
}
