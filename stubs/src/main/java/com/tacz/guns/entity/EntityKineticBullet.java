// Stand-in (stubs/) for TACZ's EntityKineticBullet: a gun's bullet; it flies straight, stops in blocks and hurts the first creature it meets.
package com.tacz.guns.entity;

import com.tacz.guns.api.event.common.EntityHurtByGunEvent;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;

public class EntityKineticBullet extends Projectile {
    /** Ticks a bullet flies before it is gone. */
    public static final int MAX_TICKS = 100;
    /** A hit this close below the top of the head counts as a headshot. */
    public static final double HEAD_SIZE = 0.5;
    private static final double STEP = 0.25;

    private ResourceLocation gunId;
    private ResourceLocation ammoId;
    private float damage;

    public EntityKineticBullet(EntityType<? extends EntityKineticBullet> type, Level level) {
        super(type, level);
    }

    public EntityKineticBullet(EntityType<? extends EntityKineticBullet> type, Level level, LivingEntity shooter,
            ResourceLocation gunId, ResourceLocation ammoId, float damage) {
        this(type, level);
        setOwner(shooter);
        this.gunId = gunId;
        this.ammoId = ammoId;
        this.damage = damage;
        Vec3 eye = shooter.m_146892_();
        setPos(eye.f_82479_, eye.f_82480_, eye.f_82481_);
    }

    public ResourceLocation getGunId() {
        return gunId;
    }

    public ResourceLocation getAmmoId() {
        return ammoId;
    }

    /** Flies this tick's distance in short steps; a solid block stops it, a creature is hit. */
    @Override
    public void tick() {
        Vec3 motion = m_20184_();
        int steps = Math.max(1, (int) Math.ceil(motion.m_82553_() / STEP));
        Vec3 step = motion.scale(1.0 / steps);
        for (int i = 0; i < steps; i++) {
            Vec3 at = position().add(step);
            setPos(at.f_82479_, at.f_82480_, at.f_82481_);
            BlockPos block = BlockPos.containing(at.f_82479_, at.f_82480_, at.f_82481_);
            if (!level.m_46805_(block) || level.m_8055_(block).isSolid()) {
                discard();
                return;
            }
            LivingEntity target = creatureAt(at);
            if (target != null) {
                hit(target, at);
                discard();
                return;
            }
        }
        if (tickCount > MAX_TICKS) discard();
    }

    private LivingEntity creatureAt(Vec3 at) {
        Entity owner = m_19749_();
        for (Entity e : level.getAllEntities()) {
            if (e instanceof LivingEntity living && e != owner && !e.isRemoved() && e.m_20191_().contains(at)) return living;
        }
        return null;
    }

    /** Hurts the target (double in the head); a hit that did harm is told on the bus. */
    private void hit(LivingEntity target, Vec3 at) {
        boolean headShot = at.f_82480_ >= target.m_20191_().f_82292_ - HEAD_SIZE;
        float amount = headShot ? damage * 2 : damage;
        Entity owner = m_19749_();
        if (target.hurt(new DamageSource("tacz.bullet", this, owner), amount) && owner instanceof LivingEntity attacker) {
            MinecraftForge.EVENT_BUS.post(new EntityHurtByGunEvent.Post(this, target, attacker, gunId, amount, headShot));
        }
    }
}
