package com.milatix.mixin;

import com.milatix.worldlog.BlockTap;
import com.milatix.worldlog.CauseTracker;
import com.milatix.worldlog.WorldLog;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Block tap using vanilla APIs only.
 */
@Mixin(LevelChunk.class)
public abstract class LevelChunkMixin {

    @Inject(method = "setBlockState", at = @At("HEAD"))
    private void milatix$before(BlockPos pos, BlockState state, boolean moving,
                                  CallbackInfoReturnable<BlockState> cir) {
        // Depth first (every nested setBlockState is counted), then the recording
        // gate. The RETURN half records nothing when WorldLog is inactive or
        // off-thread, so no snapshot is taken then.
        BlockTap.inChunkSet++;
        if (!WorldLog.active()) return;
        if (!CauseTracker.onServerThread()) { BlockTap.offThread(pos); return; }
        LevelChunk self = (LevelChunk) (Object) this;
        BlockState old = self.m_8055_(pos);
        // A snapshot is taken only when the block type changes at a position that holds a block
        // entity, so the record can keep the contents being replaced.
        if (old.m_60734_() != state.m_60734_() && old.m_155947_()) {
            try {
                BlockEntity be = self.m_5685_(pos, LevelChunk.EntityCreationType.CHECK);
                if (be != null) {
                    CompoundTag tag = be.m_187480_();
                    // Keyed by the packed position. The RETURN half drains this same key with
                    // takePending.
                    BlockTap.before(pos.m_121878_(), tag);
                }
            } catch (RuntimeException ignored) {
                // skip the snapshot
            }
        }
    }

    @Inject(method = "setBlockState", at = @At("RETURN"))
    private void milatix$after(BlockPos pos, BlockState state, boolean moving,
                                 CallbackInfoReturnable<BlockState> cir) {
        // Guarded so a RETURN without a counted HEAD cannot drive the depth below zero.
        if (BlockTap.inChunkSet > 0) BlockTap.inChunkSet--;
        // BlockTap.record only runs when this returns a non-null old state.
        BlockState old = cir.getReturnValue();
        long key = pos.m_121878_();
        CompoundTag tag = BlockTap.takePending(key); // drain unconditionally so a bailed pending never leaks
        // A null return means the chunk made no change, so nothing is recorded.
        if (old == null) return;
        if (!WorldLog.active() || !CauseTracker.onServerThread()) return;
        // Only changes in a ServerLevel are recorded.
        if (!(((LevelChunk) (Object) this).m_62953_() instanceof ServerLevel level)) return;
        try {
            BlockTap.record(level, pos, old, state, tag);
        } catch (RuntimeException e) {
            WorldLog.failed("block tap", e);
        }
    }
}
