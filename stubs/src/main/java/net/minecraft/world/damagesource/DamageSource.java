// Stand-in (stubs/) for Minecraft's net.minecraft.world.damagesource.DamageSource: what hurt an entity, directly and ultimately.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(String msgId, Entity directEntity, Entity causingEntity) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public String getMsgId() {
        return msgId;
    }

    public Entity getDirectEntity() {
        return directEntity;
    }

    public Entity getEntity() {
        return causingEntity;
    }

    public static DamageSource explosion(Entity direct, Entity causing) {
        return new DamageSource("explosion", direct, causing);
    }

    public static DamageSource playerAttack(Entity player) {
        return new DamageSource("player", player, player);
    }

    @Override
    public String toString() {
        return "DamageSource (" + msgId + ")";
    }
}
