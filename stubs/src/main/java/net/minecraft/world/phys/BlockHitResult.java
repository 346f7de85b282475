// Stand-in (stubs/) for Minecraft's net.minecraft.world.phys.BlockHitResult: a hit on a block's face.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final BlockPos blockPos;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
        super(location);
        this.direction = direction;
        this.blockPos = blockPos;
    }

    /** A hit in the middle of the given face of a block. */
    public static BlockHitResult onFace(BlockPos pos, Direction face) {
        return new BlockHitResult(Vec3.m_82512_(pos).add(new Vec3(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5)), face, pos, false);
    }

    /** getBlockPos */
    public BlockPos m_82425_() {
        return blockPos;
    }

    public Direction getDirection() {
        return direction;
    }
}
