// Stand-in (stubs/) for Minecraft's net.minecraft.world.entity.item.ItemEntity: a dropped stack; falls, despawns, is picked up by players.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int age;
    private int pickupDelay;

    public ItemEntity(EntityType<ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        this.item = stack;
        this.pickupDelay = 10;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        this.item = stack;
    }

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    public void setNoPickUpDelay() {
        pickupDelay = 0;
    }

    @Override
    public void tick() {
        if (item.m_41619_()) {
            discard();
            return;
        }
        applyGravity();
        if (isRemoved()) return;
        if (pickupDelay > 0) pickupDelay--;
        if (++age >= 6000) {
            discard();
            return;
        }
        if (pickupDelay == 0) {
            for (Player p : level.players()) {
                if (p.m_5833_() || !p.m_6084_()) continue;
                if (p.distanceToSqr(m_20185_(), m_20186_(), m_20189_()) < 2.0) {
                    playerTouch(p);
                    if (isRemoved()) return;
                }
            }
        }
    }

    public void playerTouch(Player player) {
        int before = item.m_41613_();
        player.m_150109_().add(item);
        if (item.m_41619_() || item.m_41613_() <= 0) {
            discard();
        } else if (item.m_41613_() != before) {
            item = item.m_41777_();
        }
    }
}
