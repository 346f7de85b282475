// Stand-in (stubs/) for Minecraft's net.minecraft.world.entity.ExperienceOrb: experience dropped by ores; a nearby player collects it.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
    private int value;
    private int age;

    public ExperienceOrb(EntityType<ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public void tick() {
        applyGravity();
        if (isRemoved()) return;
        if (++age >= 6000) {
            discard();
            return;
        }
        for (Player p : level.players()) {
            if (!p.m_5833_() && p.m_6084_() && p.distanceToSqr(m_20185_(), m_20186_(), m_20189_()) < 2.25) {
                p.giveExperiencePoints(value);
                discard();
                return;
            }
        }
    }
}
