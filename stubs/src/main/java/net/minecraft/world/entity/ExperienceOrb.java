// Stand-in (stubs/) for Minecraft's net.minecraft.world.entity.ExperienceOrb: experience dropped by mining, picked up by a player close by.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
    private int value;

    public ExperienceOrb(EntityType<ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        this.value = value;
    }

    @Override
    public void tick() {
        applyGravity();
        for (Player p : level.players()) {
            if (!isRemoved() && p.m_6084_() && p.distanceToSqr(position()) < 2.25) {
                p.giveExperiencePoints(value);
                discard();
            }
        }
        if (tickCount >= 6000) discard();
    }
}
