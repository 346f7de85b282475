// Stand-in (stubs/) for Minecraft's net.minecraft.world.entity.ExperienceOrb: an experience drop (the stand-in drops none).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
    public ExperienceOrb(EntityType<ExperienceOrb> type, Level level) {
        super(type, level);
    }
}
