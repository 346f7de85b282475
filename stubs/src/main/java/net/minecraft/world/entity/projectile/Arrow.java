// Stand-in (stubs/) for Minecraft's net.minecraft.world.entity.projectile.Arrow: flies in small steps; the first block it meets is told it was hit.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class Arrow extends Projectile {
    private boolean inGround;

    public Arrow(EntityType<Arrow> type, Level level) {
        super(type, level);
    }

    public Arrow(Level level, Entity shooter, Vec3 from, Vec3 velocity) {
        this(EntityType.ARROW, level);
        setOwner(shooter);
        setPos(from.f_82479_, from.f_82480_, from.f_82481_);
        setDeltaMovement(velocity);
    }

    @Override
    public void tick() {
        if (inGround) {
            if (tickCount >= 1200) discard();
            return;
        }
        Vec3 v = m_20184_();
        int steps = (int) Math.ceil(v.m_82553_() / 0.25);
        // Only blocks are checked along the path, so unlike Minecraft's arrows this stub never
        // hits or damages entities.
        for (int i = 0; i < steps && !inGround; i++) {
            Vec3 next = position().add(v.scale(1.0 / steps));
            BlockPos pos = BlockPos.containing(next.f_82479_, next.f_82480_, next.f_82481_);
            if (!level.m_46805_(pos)) {
                discard();
                return;
            }
            BlockState state = level.m_8055_(pos);
            inGround = !state.m_247087_();
            // The hit always reports the UP face, unlike Minecraft, which gives the face crossed.
            if (inGround) state.m_60734_().onProjectileHit(level, state, new BlockHitResult(next, Direction.UP, pos, false), this);
            else setPos(next.f_82479_, next.f_82480_, next.f_82481_);
        }
        setDeltaMovement(inGround ? Vec3.ZERO : new Vec3(v.f_82479_ * 0.99, v.f_82480_ * 0.99 - 0.05, v.f_82481_ * 0.99));
    }
}
