// Stand-in (stubs/) for TACZ's ModernKineticGunItem: a gun (its id and ammo in the stack's tag); used, it fires a bullet where the shooter looks.
package com.tacz.guns.item;

import com.tacz.guns.GunMod;
import com.tacz.guns.entity.EntityKineticBullet;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public class ModernKineticGunItem extends Item {
    public ModernKineticGunItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        CompoundTag tag = player.getItemInHand(hand).m_41783_();
        String gun = tag != null && tag.contains("GunId") ? tag.getString("GunId") : "tacz:ak47";
        String ammo = tag != null && tag.contains("AmmoId") ? tag.getString("AmmoId") : "tacz:762x39";
        EntityKineticBullet bullet = new EntityKineticBullet(GunMod.BULLET.get(), level);
        bullet.shoot(player, new ResourceLocation(gun), new ResourceLocation(ammo));
        level.addFreshEntity(bullet);
        return InteractionResult.SUCCESS;
    }
}
