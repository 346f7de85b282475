/*
 * Reports container openings and closings to ContainerTap and routes full chunk-with-light packets
 * through AntiXray before they reach the client. An opening is reported after initMenu completes
 * and is counted in HookCheck.containerOpens. A closing is reported at the head of
 * doCloseContainer, before the vanilla close logic runs.
 */
package com.milatix.mixin;

import com.milatix.server.antixray.AntiXray;
import com.milatix.worldlog.ContainerTap;
import com.milatix.worldlog.HookCheck;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.ChunkPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Container lifecycle and chunk sending via {@link ServerPlayer}.
 */
@Mixin(ServerPlayer.class)
public abstract class ServerPlayerMixin {

    @Inject(method = "initMenu", at = @At("RETURN"))
    private void milatix$opened(AbstractContainerMenu menu, CallbackInfo ci) {
        HookCheck.containerOpens++;
        ContainerTap.opened((ServerPlayer) (Object) this, menu);
    }

    // AntiXray chunk-packet gate: a changed result is sent in place of the original packet.
    @Inject(method = "trackChunk", at = @At("HEAD"), cancellable = true)
    private void milatix$chunk(ChunkPos pos, Packet<?> packet,
        CallbackInfo ci) {
        // Other packet types skip the filter and are tracked unchanged.
        if (!(packet instanceof ClientboundLevelChunkWithLightPacket chunkPacket)) return;
        ServerPlayer self = (ServerPlayer) (Object) this;
        Packet<?> send =
            AntiXray.onChunkPacket(self, chunkPacket);
        // This is an identity check. If AntiXray hands back the same object, vanilla continues as
        // normal. Any other object is sent through self.f_8906_ in its place, and the original
        // trackChunk is cancelled.
        if (send != packet) {
            self.f_8906_.m_9829_(send);
            ci.cancel();
        }
    }

    @Inject(method = "doCloseContainer", at = @At("HEAD"))
    private void milatix$closing(CallbackInfo ci) {
        ContainerTap.closed((ServerPlayer) (Object) this);
    }
}
