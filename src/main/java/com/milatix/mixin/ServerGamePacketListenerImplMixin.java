package com.milatix.mixin;

import com.milatix.server.antixray.AntiXray;
import com.milatix.server.detect.BlockCheck;
import com.milatix.worldlog.Actors;
import com.milatix.worldlog.CauseTracker;
import com.milatix.worldlog.ContainerTap;

import net.minecraft.network.PacketSendListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Sends, clicks, breaks. All vanilla {@link ServerGamePacketListenerImpl}. */
@Mixin(ServerGamePacketListenerImpl.class)
public abstract class ServerGamePacketListenerImplMixin {

    // Outgoing packet filter for AntiXray: a changed result cancels the original send and the
    // replacement (null = drop) is sent unfiltered with the original listener.
    @Inject(method = "send(Lnet/minecraft/network/protocol/Packet;Lnet/minecraft/network/PacketSendListener;)V",
        at = @At("HEAD"), cancellable = true)
    private void milatix$send(Packet<?> packet,
        PacketSendListener listener,
        CallbackInfo ci) {
        // Packets AntiXray does not watch pass straight through.
        if (!AntiXray.watches(packet)) return;
        ServerGamePacketListenerImpl self = (ServerGamePacketListenerImpl) (Object) this;
        Packet<?> replacement =
            AntiXray.filterOutgoing(self.f_9743_, packet);
        // Identity comparison: only the same packet instance counts as unchanged.
        if (replacement == packet) return; // unchanged: the original send goes ahead
        // Cancelling stops the original send. A null replacement drops the packet entirely.
        ci.cancel();
        if (replacement != null) {
            // Goes through sendUnfiltered so the replacement does not pass back through this
            // filter.
            AntiXray.sendUnfiltered(self, replacement, listener);
        }
    }

    @Inject(method = "handlePlayerAction", at = @At("HEAD"))
    private void milatix$playerAction(ServerboundPlayerActionPacket packet,
        CallbackInfo ci) {
        // Only start/stop-break actions are passed to the break check.
        try {
            ServerboundPlayerActionPacket.Action action =
                packet.m_134285_();
            // Other action types are ignored.
            if (action == ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK
                    || action == ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK) {
                BlockCheck.noteBreakPacket(
                    ((ServerGamePacketListenerImpl) (Object) this).f_9743_,
                    packet.m_134281_());
            }
        } catch (Throwable ignored) {
            // A failure here never interrupts packet handling.
        }
    }

    /** Scopes the clicking player as the cause of the container click. */
    @Inject(method = "handleContainerClick", at = @At("HEAD"))
    private void milatix$clickStart(ServerboundContainerClickPacket packet,
                                      CallbackInfo ci) {
        // The push is unconditional and is balanced by the pop at RETURN.
        CauseTracker.push(Actors.playerCause(((ServerGamePacketListenerImpl) (Object) this).f_9743_, ""));
    }

    @Inject(method = "handleContainerClick", at = @At("RETURN"))
    private void milatix$clicked(ServerboundContainerClickPacket packet,
                                   CallbackInfo ci) {
        // Reported while the clicking player is still the scoped cause, and only then popped.
        ContainerTap.changed(((ServerGamePacketListenerImpl) (Object) this).f_9743_);
        CauseTracker.pop();
    }
}
