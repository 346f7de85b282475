/*
 * Makes the acting player the cause of block breaks, item use on a block, and plain item use. Each
 * target pushes a cause onto CauseTracker at its head and pops it at its return. The game mode's
 * own player is captured at construction because destroyBlock receives only a position, while
 * useItemOn and useItem take the player as an argument. Every push goes through one helper that
 * also counts the action in HookCheck.playerActions. useItemOn also publishes the clicked block
 * position for the length of the call.
 */
package com.milatix.mixin;

import com.milatix.worldlog.Actors;
import com.milatix.worldlog.Cause;
import com.milatix.worldlog.CauseTracker;
import com.milatix.worldlog.HookCheck;
import com.milatix.worldlog.WorldLog;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Player-authored actions via {@link ServerPlayerGameMode}. {@code destroyBlock}
 * covers block breaks; {@code useItemOn} and {@code useItem} cover block right-click
 * and item use. Also increments {@code playerActions}.
 */
@Mixin(ServerPlayerGameMode.class)
public abstract class ServerPlayerGameModeMixin {

    /**
     * Set once when the constructor returns, and read only by the destroyBlock hook; it is null
     * before that point.
     */
    private ServerPlayer milatix$owner;

    @Inject(method = "<init>", at = @At("RETURN"))
    private void milatix$remember(ServerPlayer owner,
                                    CallbackInfo ci) {
        this.milatix$owner = owner;
    }

    /**
     * The counter goes up on every call, even while WorldLog is inactive or the player is null. In
     * those cases the result is null, but callers still push it, so each RETURN pop stays matched
     * with its push.
     */
    private static Cause milatix$cause(ServerPlayer who) {
        HookCheck.playerActions++;
        return WorldLog.active() && who != null ? Actors.playerCause(who, "") : null;
    }

    /**
     * destroyBlock has no player parameter, so the owner remembered at construction is used as the
     * cause.
     */
    @Inject(method = "destroyBlock", at = @At("HEAD"))
    private void milatix$breakStart(BlockPos pos,
                                      CallbackInfoReturnable<Boolean> cir) {
        CauseTracker.push(milatix$cause(milatix$owner));
    }

    @Inject(method = "destroyBlock", at = @At("RETURN"))
    private void milatix$breakEnd(BlockPos pos,
                                    CallbackInfoReturnable<Boolean> cir) {
        CauseTracker.pop();
    }

    @Inject(method = "useItemOn", at = @At("HEAD"))
    private void milatix$useOnStart(ServerPlayer who, Level level,
                                      ItemStack stack, InteractionHand hand,
                                      BlockHitResult hit,
                                      CallbackInfoReturnable<InteractionResult> cir) {
        CauseTracker.push(milatix$cause(who));
        // The block clicked, available to hooks that run during the interaction.
        CauseTracker.setInteraction(hit.m_82425_());
    }

    @Inject(method = "useItemOn", at = @At("RETURN"))
    private void milatix$useOnEnd(ServerPlayer who, Level level,
                                    ItemStack stack, InteractionHand hand,
                                    BlockHitResult hit,
                                    CallbackInfoReturnable<InteractionResult> cir) {
        CauseTracker.setInteraction(null);
        CauseTracker.pop();
    }

    @Inject(method = "useItem", at = @At("HEAD"))
    private void milatix$useStart(ServerPlayer who, Level level,
                                    ItemStack stack, InteractionHand hand,
                                    CallbackInfoReturnable<InteractionResult> cir) {
        // useItem has no block target, so only the cause is scoped and no interaction position is
        // set.
        CauseTracker.push(milatix$cause(who));
    }

    @Inject(method = "useItem", at = @At("RETURN"))
    private void milatix$useEnd(ServerPlayer who, Level level,
                                  ItemStack stack, InteractionHand hand,
                                  CallbackInfoReturnable<InteractionResult> cir) {
        CauseTracker.pop();
    }
}
