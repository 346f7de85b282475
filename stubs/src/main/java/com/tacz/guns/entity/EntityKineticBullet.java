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
    public static final float DAMAGE = 5.0F;

    private ResourceLocation gunId;
    private ResourceLocation ammoId;

    public EntityKineticBullet(EntityType<? extends EntityKineticBullet> type, Level level) {
        super(type, level);
    }

    /** Leaves the shooter's eyes at 5 blocks a tick where they look. */
    public void shoot(LivingEntity shooter, ResourceLocation gunId, ResourceLocation ammoId) {
        setOwner(shooter);
        this.gunId = gunId;
        this.ammoId = ammoId;
        Vec3 eye = shooter.m_146892_();
        setPos(eye.f_82479_, eye.f_82480_, eye.f_82481_);
        setDeltaMovement(shooter.m_20154_().scale(5.0));
    }

    public ResourceLocation getGunId() {
        return gunId;
    }

    public ResourceLocation getAmmoId() {
        return ammoId;
    }

    /** Flies this tick's distance in quarter-block steps; a solid block stops it, a creature is hit (a headshot in its top half block). */
    @Override
    public void tick() {
        Vec3 step = m_20184_().scale(0.05);
        for (int i = 0; i < 20; i++) {
            Vec3 at = position().add(step);
            setPos(at.f_82479_, at.f_82480_, at.f_82481_);
            BlockPos block = BlockPos.containing(at.f_82479_, at.f_82480_, at.f_82481_);
            if (!level.m_46805_(block) || level.m_8055_(block).isSolid() || tickCount > MAX_TICKS) {
                discard();
                return;
            }
            Entity owner = m_19749_();
            for (Entity e : level.getAllEntities()) {
                if (!(e instanceof LivingEntity target) || e == owner || e.isRemoved() || !e.m_20191_().contains(at)) continue;
                boolean headShot = at.f_82480_ >= target.m_20191_().f_82292_ - 0.5;
                float amount = headShot ? DAMAGE * 2 : DAMAGE;
                if (target.hurt(new DamageSource("tacz.bullet", this, owner), amount) && owner instanceof LivingEntity attacker) {
                    MinecraftForge.EVENT_BUS.post(new EntityHurtByGunEvent.Post(target, attacker, headShot));
                }
                discard();
                return;
            }
        }
    }
}
