// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.Explosion: the game's ray-cast explosion: blocks to blow, entities hurt, blocks removed.
package net.minecraft.world.level;

import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TntBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public class Explosion {
    private final Level level;
    private final Entity source;
    private final DamageSource damageSource;
    private final ExplosionDamageCalculator damageCalculator;
    private final double x, y, z;
    private final float radius;
    private final boolean fire;
    private final BlockInteraction blockInteraction;
    private final Set<BlockPos> toBlow = new LinkedHashSet<>();

    public Explosion(Level level, Entity source, DamageSource damageSource, ExplosionDamageCalculator calculator,
            double x, double y, double z, float radius, boolean fire, BlockInteraction blockInteraction) {
        this.level = level;
        this.source = source;
        this.damageSource = damageSource != null ? damageSource : new DamageSource("explosion", source, m_252906_());
        this.damageCalculator = calculator != null ? calculator : new ExplosionDamageCalculator();
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.fire = fire;
        this.blockInteraction = blockInteraction;
    }

    /** getIndirectSourceEntity: who caused it (the TNT's igniter, the shooter, the mob itself). */
    public LivingEntity m_252906_() {
        Entity e = source instanceof TraceableEntity t ? t.m_19749_() : source;
        return e instanceof LivingEntity l ? l : null;
    }

    /** getDirectSourceEntity: the exploding entity itself. */
    public Entity m_253049_() {
        return source;
    }

    /** Casts rays from the centre out through the faces of a 16^3 grid; each loses strength through the blocks it crosses. */
    public void explode() {
        for (int j = 0; j < 16; j++) {
            for (int k = 0; k < 16; k++) {
                for (int l = 0; l < 16; l++) {
                    if (j != 0 && j != 15 && k != 0 && k != 15 && l != 0 && l != 15) continue;
                    double dx = j / 7.5 - 1, dy = k / 7.5 - 1, dz = l / 7.5 - 1, len = Math.sqrt(dx * dx + dy * dy + dz * dz);
                    double px = x, py = y, pz = z;
                    for (float strength = radius * (0.7F + level.random.nextFloat() * 0.6F); strength > 0; strength -= 0.225F) {
                        BlockPos pos = BlockPos.containing(px, py, pz);
                        if (level.isOutsideBuildHeight(pos)) break;
                        BlockState state = level.m_8055_(pos);
                        Optional<Float> res = damageCalculator.getBlockExplosionResistance(this, level, pos, state);
                        if (res.isPresent()) strength -= (res.get() + 0.3F) * 0.3F;
                        if (strength > 0 && !state.m_60795_()) toBlow.add(pos);
                        px += dx / len * 0.3;
                        py += dy / len * 0.3;
                        pz += dz / len * 0.3;
                    }
                }
            }
        }
        double r = radius * 2.0;
        // Unlike the game, damage here ignores how much of an entity the blast can reach and gives
        // no knockback, and item entities are discarded outright instead of being hurt.
        for (Entity e : level.m_6249_(source, new AABB(x - r, y - r, z - r, x + r, y + r, z + r), e -> true)) {
            double impact = 1 - Math.sqrt(e.distanceToSqr(new net.minecraft.world.phys.Vec3(x, y, z))) / r;
            if (impact < 0) continue;
            if (e instanceof ItemEntity) e.discard();
            else e.hurt(damageSource, (float) ((impact * impact + impact) / 2 * 7 * r + 1));
        }
    }

    /** Removes the blown blocks (TNT among them primes, owned by the indirect source), dropping some of them; fire when asked. */
    public void finalizeExplosion(boolean spawnParticles) {
        // spawnParticles is ignored and no sound plays, unlike the game; each dropped stack
        // becomes its own entity, without the game's merging of like stacks.
        if (blockInteraction == BlockInteraction.KEEP) return;
        for (BlockPos pos : toBlow) {
            BlockState state = level.m_8055_(pos);
            if (state.m_60795_()) continue;
            if (!(state.m_60734_() instanceof TntBlock) && (blockInteraction == BlockInteraction.DESTROY || level.random.nextFloat() < 1 / radius)) {
                level.dropItems(pos, state.m_60734_().getDrops(state, level, pos, level.m_7702_(pos), ItemStack.f_41583_));
            }
            level.setBlock(pos, Blocks.f_50016_.m_49966_(), 3);
            state.m_60734_().wasExploded(level, pos, this);
        }
        for (BlockPos pos : fire ? toBlow : Set.<BlockPos>of()) {
            if (level.random.nextInt(3) == 0 && level.m_8055_(pos).m_60795_() && level.m_8055_(pos.below()).isSolid()) {
                level.setBlock(pos, Blocks.FIRE.m_49966_(), 3);
            }
        }
    }

    public enum BlockInteraction {
        KEEP, DESTROY, DESTROY_WITH_DECAY
    }
}
