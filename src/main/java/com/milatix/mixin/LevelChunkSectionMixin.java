package com.milatix.mixin;

import com.milatix.worldlog.BlockTap;
import com.milatix.worldlog.CauseTracker;
import com.milatix.worldlog.WorldLog;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Block tap for blocks written straight into a chunk section, bypassing LevelChunk.setBlockState
 * (mods that fill sections directly). A section does not know where it is, so the position comes
 * from the chunk whose sections were handed out last ({@link BlockTap#lastChunk}).
 *
 * <p>Only the four-argument setBlockState is hooked; the five-argument one that the anti-xray
 * copies use is left alone.
 */
@Mixin(LevelChunkSection.class)
public abstract class LevelChunkSectionMixin {

    @Inject(method = "setBlockState(IIILnet/minecraft/world/level/block/state/BlockState;)"
            + "Lnet/minecraft/world/level/block/state/BlockState;", at = @At("RETURN"))
    private void milatix$direct(int x, int y, int z, BlockState state,
                                  CallbackInfoReturnable<BlockState> cir) {
        // Inside LevelChunk.setBlockState the chunk hook records the change; this one only sees
        // writes that bypass the chunk. Off the server thread nothing is recorded.
        if (BlockTap.inChunkSet > 0 || !WorldLog.active() || !CauseTracker.onServerThread()) return;
        BlockState old = cir.getReturnValue();
        // The same state written again is no change.
        if (old == null || old.equals(state)) return;
        try {
            LevelChunk chunk = BlockTap.lastChunk;
            if (chunk == null) {
                BlockTap.directUnplaced++;
                return;
            }
            // Only changes in a ServerLevel are recorded.
            if (!(chunk.m_62953_() instanceof ServerLevel level)) return;
            LevelChunkSection self = (LevelChunkSection) (Object) this;
            int index = -1;
            // By identity: the section must be one of that chunk's own, not a copy.
            for (int i = 0; i < level.m_151559_(); i++) {
                if (chunk.m_183278_(i) == self) {
                    index = i;
                    break;
                }
            }
            if (index < 0) {
                BlockTap.directUnplaced++;
                return;
            }
            ChunkPos cp = chunk.m_7697_();
            // Section index 0 is the lowest section, which starts at the level's minimum y.
            int sectionY = (level.m_141937_() >> 4) + index;
            BlockPos pos = new BlockPos((cp.f_45578_ << 4) + (x & 15), (sectionY << 4) + (y & 15),
                    (cp.f_45579_ << 4) + (z & 15));
            BlockTap.record(level, pos, old, state, null);
            BlockTap.directLogged++;
        } catch (RuntimeException e) {
            WorldLog.failed("section block tap", e);
        }
    }
}
