// Stand-in (stubs/) for Minecraft's net.minecraft.world.entity.projectile.Arrow: flies straight under gravity; hitting TNT primes it for the shooter.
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
    private int life;

    public Arrow(EntityType<Arrow> type, Level level) {
        super(type, level);
    }

    public Arrow(Level level, Entity shooter, Vec3 from, Vec3 velocity) {
        this(EntityType.ARROW, level);
        setOwner(shooter);
        setPos(from.f_82479_, from.f_82480_, from.f_82481_);
        setDeltaMovement(velocity);
    }

    public boolean isInGround() {
        return inGround;
    }

    /** Moves in small steps; the first non-air block stops it (and is told it was hit). */
    @Override
    public void tick() {
        if (inGround) {
            if (++life >= 1200) discard();
            return;
        }
        Vec3 v = m_20184_();
        int steps = Math.max(1, (int) Math.ceil(v.m_82553_() / 0.25));
        for (int i = 0; i < steps; i++) {
            Vec3 next = position().add(v.scale(1.0 / steps));
            BlockPos pos = BlockPos.containing(next.f_82479_, next.f_82480_, next.f_82481_);
            if (level.isOutsideBuildHeight(pos) || !level.m_46805_(pos)) {
                discard();
                return;
            }
            BlockState state = level.m_8055_(pos);
            if (!state.m_60795_() && !state.m_247087_()) {
                inGround = true;
                setDeltaMovement(Vec3.ZERO);
                BlockHitResult hit = new BlockHitResult(next, Direction.UP, pos, false);
                state.m_60734_().onProjectileHit(level, state, hit, this);
                return;
            }
            setPos(next.f_82479_, next.f_82480_, next.f_82481_);
        }
        setDeltaMovement(new Vec3(v.f_82479_ * 0.99, v.f_82480_ * 0.99 - 0.05, v.f_82481_ * 0.99));
    }
}
