// Stand-in (stubs/) for Minecraft's net.minecraft.world.entity.item.ItemEntity: a dropped stack; a player close by picks it up.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int pickupDelay = 10;

    public ItemEntity(EntityType<ItemEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Starts motionless; Minecraft's constructor gives the item a small random push.
     */
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        this.item = stack;
    }

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    @Override
    public void tick() {
        applyGravity();
        for (Player p : level.players()) {
            if (pickupDelay <= 0 && !p.m_5833_() && p.m_6084_() && p.distanceToSqr(position()) < 2.0) p.m_150109_().add(item);
        }
        pickupDelay--;
        if (item.m_41619_() || tickCount >= 6000) discard();
    }
}
