/*
 * After each getSections or getSection call, stores the chunk it was called on in a static field
 * of BlockTap, so other code can read which chunk was accessed most recently. Only LevelChunk
 * instances are stored; other ChunkAccess subclasses leave the field as it was.
 */
package com.milatix.mixin;

import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Records the last {@link LevelChunk} whose sections were accessed in
 * {@link com.milatix.worldlog.BlockTap#lastChunk}.
 */
@Mixin(ChunkAccess.class)
public abstract class ChunkAccessMixin {

    @Inject(method = "getSections", at = @At("RETURN"))
    private void milatix$sections(CallbackInfoReturnable<LevelChunkSection[]> cir) {
        // The cast through Object is needed because the mixin class has no type relation to
        // LevelChunk at compile time.
        if ((Object) this instanceof LevelChunk chunk) {
            com.milatix.worldlog.BlockTap.lastChunk = chunk;
        }
    }

    @Inject(method = "getSection", at = @At("RETURN"))
    private void milatix$section(int index, CallbackInfoReturnable<LevelChunkSection> cir) {
        if ((Object) this instanceof LevelChunk chunk) {
            com.milatix.worldlog.BlockTap.lastChunk = chunk;
        }
    }
}
