// Stand-in (stubs/) for Minecraft's net.minecraft.world.entity.animal.Wolf: a tameable animal with an owner.
package net.minecraft.world.entity.animal;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Wolf extends LivingEntity implements OwnableEntity {
    private UUID ownerUUID;

    public Wolf(EntityType<Wolf> type, Level level) {
        super(type, level);
    }

    public void tame(Player player) {
        this.ownerUUID = player.m_20148_();
    }

    public boolean isTame() {
        return ownerUUID != null;
    }

    @Override
    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    /** getOwner */
    @Override
    public Entity m_269323_() {
        return ownerUUID == null || level == null ? null : level.getPlayerByUUID(ownerUUID);
    }

    @Override
    public void tick() {
        super.tick();
        applyGravity();
    }
}
