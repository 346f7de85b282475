package com.milatix.mixin;

import com.milatix.worldlog.CauseTracker;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Wraps {@link ServerLevel}'s per-entity ticks: {@code tickNonPassenger(Entity)}
 * ticks a top-level entity, {@code tickPassenger(Entity, Entity)} ticks a passenger.
 * The ticking entity is entered into {@link CauseTracker} for the duration of its tick.
 */
@Mixin(ServerLevel.class)
public abstract class ServerLevelMixin {

    /**
     * Each enter is paired with a leave at RETURN of the same method. That leave is skipped if the
     * tick throws.
     */
    @Inject(method = "tickNonPassenger", at = @At("HEAD"))
    private void milatix$tickStart(Entity entity, CallbackInfo ci) {
        CauseTracker.enterEntity(entity);
    }

    @Inject(method = "tickNonPassenger", at = @At("RETURN"))
    private void milatix$tickEnd(Entity entity, CallbackInfo ci) {
        CauseTracker.leaveEntity();
    }

    @Inject(method = "tickPassenger", at = @At("HEAD"))
    private void milatix$passengerStart(Entity vehicle, Entity passenger,
                                          CallbackInfo ci) {
        // The passenger, not the vehicle, is entered as the ticking entity.
        CauseTracker.enterEntity(passenger);
    }

    @Inject(method = "tickPassenger", at = @At("RETURN"))
    private void milatix$passengerEnd(Entity vehicle, Entity passenger,
                                        CallbackInfo ci) {
        CauseTracker.leaveEntity();
    }
}
