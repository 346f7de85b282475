// Stand-in (stubs/) for TACZ's EntityHurtByGunEvent: posted on the Forge bus when a gun's bullet hurts an entity (Post: after the damage).
package com.tacz.guns.api.event.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

public abstract class EntityHurtByGunEvent extends Event {
    protected final Entity bullet;
    protected final Entity hurtEntity;
    protected final LivingEntity attacker;
    protected final ResourceLocation gunId;
    protected final float amount;
    protected final boolean isHeadShot;

    protected EntityHurtByGunEvent(Entity bullet, Entity hurtEntity, LivingEntity attacker, ResourceLocation gunId,
            float amount, boolean isHeadShot) {
        this.bullet = bullet;
        this.hurtEntity = hurtEntity;
        this.attacker = attacker;
        this.gunId = gunId;
        this.amount = amount;
        this.isHeadShot = isHeadShot;
    }

    public Entity getBullet() {
        return bullet;
    }

    public Entity getHurtEntity() {
        return hurtEntity;
    }

    public LivingEntity getAttacker() {
        return attacker;
    }

    public ResourceLocation getGunId() {
        return gunId;
    }

    public float getAmount() {
        return amount;
    }

    public boolean isHeadShot() {
        return isHeadShot;
    }

    public static class Post extends EntityHurtByGunEvent {
        public Post(Entity bullet, Entity hurtEntity, LivingEntity attacker, ResourceLocation gunId, float amount,
                boolean isHeadShot) {
            super(bullet, hurtEntity, attacker, gunId, amount, isHeadShot);
        }
    }
}
