// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.Explosion: rays pick the blocks to blow; finalizeExplosion removes them.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final Level level;
    private final Entity source;
    private final DamageSource damageSource;
    private final ExplosionDamageCalculator damageCalculator;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final boolean fire;
    private final BlockInteraction blockInteraction;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, DamageSource damageSource, ExplosionDamageCalculator calculator,
            double x, double y, double z, float radius, boolean fire, BlockInteraction blockInteraction) {
        this.level = level;
        this.source = source;
        this.damageSource = damageSource == null ? DamageSource.explosion(source, getIndirect(source)) : damageSource;
        this.damageCalculator = calculator == null ? new ExplosionDamageCalculator() : calculator;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.fire = fire;
        this.blockInteraction = blockInteraction;
    }

    private static LivingEntity getIndirect(Entity source) {
        if (source == null) return null;
        if (source instanceof PrimedTnt tnt) return tnt.m_19749_();
        if (source instanceof LivingEntity l) return l;
        if (source instanceof Projectile p && p.m_19749_() instanceof LivingEntity l) return l;
        return null;
    }

    /** getIndirectSourceEntity: who caused it (the TNT's igniter, the creeper, the shooter). */
    public LivingEntity m_252906_() {
        return getIndirect(source);
    }

    /** getDirectSourceEntity: the exploding entity itself. */
    public Entity m_253049_() {
        return source;
    }

    public Vec3 getPosition() {
        return new Vec3(x, y, z);
    }

    public float radius() {
        return radius;
    }

    public List<BlockPos> getToBlow() {
        return toBlow;
    }

    public void clearToBlow() {
        toBlow.clear();
    }

    public DamageSource getDamageSource() {
        return damageSource;
    }

    /** Casts rays from the centre; each loses strength through the blocks it crosses (the game's algorithm). */
    public void explode() {
        Set<BlockPos> set = new LinkedHashSet<>();
        for (int j = 0; j < 16; j++) {
            for (int k = 0; k < 16; k++) {
                for (int l = 0; l < 16; l++) {
                    if (j != 0 && j != 15 && k != 0 && k != 15 && l != 0 && l != 15) continue;
                    double dx = j / 15.0F * 2.0F - 1.0F;
                    double dy = k / 15.0F * 2.0F - 1.0F;
                    double dz = l / 15.0F * 2.0F - 1.0F;
                    double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
                    dx /= len;
                    dy /= len;
                    dz /= len;
                    float strength = radius * (0.7F + level.random.nextFloat() * 0.6F);
                    double px = x, py = y, pz = z;
                    for (; strength > 0.0F; strength -= 0.22500001F) {
                        BlockPos pos = BlockPos.containing(px, py, pz);
                        if (pos.m_123342_() < level.m_141937_() || pos.m_123342_() >= level.m_151558_()) break;
                        BlockState state = level.m_8055_(pos);
                        Optional<Float> res = damageCalculator.getBlockExplosionResistance(this, level, pos, state);
                        if (res.isPresent()) strength -= (res.get() + 0.3F) * 0.3F;
                        if (strength > 0.0F && !state.m_60795_()
                                && damageCalculator.shouldBlockExplode(this, level, pos, state, strength)) {
                            set.add(pos);
                        }
                        px += dx * 0.3;
                        py += dy * 0.3;
                        pz += dz * 0.3;
                    }
                }
            }
        }
        toBlow.addAll(set);
        hurtEntities();
    }

    private void hurtEntities() {
        double r = radius * 2.0;
        AABB box = new AABB(x - r - 1, y - r - 1, z - r - 1, x + r + 1, y + r + 1, z + r + 1);
        for (Entity e : level.m_6249_(source, box, e -> true)) {
            double d = Math.sqrt(e.distanceToSqr(x, y, z)) / r;
            if (d > 1.0) continue;
            double impact = 1.0 - d;
            float damage = (float) ((impact * impact + impact) / 2.0 * 7.0 * r + 1.0);
            if (e instanceof ItemEntity) {
                e.discard();
            } else if (e instanceof LivingEntity living) {
                living.hurt(damageSource, damage);
            }
        }
    }

    /** Removes the blown blocks (TNT among them primes, owned by the indirect source) and drops some items. */
    public void finalizeExplosion(boolean spawnParticles) {
        if (blockInteraction == BlockInteraction.KEEP) return;
        for (BlockPos pos : toBlow) {
            BlockState state = level.m_8055_(pos);
            if (state.m_60795_()) continue;
            if (blockInteraction == BlockInteraction.DESTROY
                    || level.random.nextFloat() < 1.0F / radius) {
                for (ItemStack drop : state.m_60734_().getDrops(state, level, pos, level.m_7702_(pos), ItemStack.f_41583_)) {
                    if (!(state.m_60734_() instanceof net.minecraft.world.level.block.TntBlock)) {
                        level.addFreshEntity(new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5,
                                pos.m_123343_() + 0.5, drop));
                    }
                }
            }
            level.setBlock(pos, Blocks.f_50016_.m_49966_(), 3);
            state.m_60734_().wasExploded(level, pos, this);
        }
        if (fire) {
            for (BlockPos pos : toBlow) {
                if (level.random.nextInt(3) == 0 && level.m_8055_(pos).m_60795_() && level.m_8055_(pos.below()).isSolid()) {
                    level.setBlock(pos, Blocks.FIRE.m_49966_(), 3);
                }
            }
        }
    }

    public enum BlockInteraction {
        KEEP,
        DESTROY,
        DESTROY_WITH_DECAY
    }
}
