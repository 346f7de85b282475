// Stand-in (stubs/) for TACZ's EntityHurtByGunEvent: posted on the Forge bus when a gun's bullet hurts an entity (Post: after the damage).
package com.tacz.guns.api.event.common;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

public abstract class EntityHurtByGunEvent extends Event {
    protected final Entity hurtEntity;
    protected final LivingEntity attacker;
    protected final boolean isHeadShot;

    protected EntityHurtByGunEvent(Entity hurtEntity, LivingEntity attacker, boolean isHeadShot) {
        this.hurtEntity = hurtEntity;
        this.attacker = attacker;
        this.isHeadShot = isHeadShot;
    }

    public Entity getHurtEntity() {
        return hurtEntity;
    }

    public LivingEntity getAttacker() {
        return attacker;
    }

    public boolean isHeadShot() {
        return isHeadShot;
    }

    public static class Post extends EntityHurtByGunEvent {
        public Post(Entity hurtEntity, LivingEntity attacker, boolean isHeadShot) {
            super(hurtEntity, attacker, isHeadShot);
        }
    }
}
