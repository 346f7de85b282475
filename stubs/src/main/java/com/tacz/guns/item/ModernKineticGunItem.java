// Stand-in (stubs/) for TACZ's ModernKineticGunItem: a gun (its id and ammo in the stack's tag); used, it fires a bullet where the shooter looks.
package com.tacz.guns.item;

import com.tacz.guns.GunMod;
import com.tacz.guns.entity.EntityKineticBullet;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public class ModernKineticGunItem extends Item {
    public static final ResourceLocation DEFAULT_GUN = new ResourceLocation(GunMod.MOD_ID, "ak47");
    public static final ResourceLocation DEFAULT_AMMO = new ResourceLocation(GunMod.MOD_ID, "762x39");
    /** Blocks a bullet flies per tick. */
    public static final double BULLET_SPEED = 5.0;
    public static final float BULLET_DAMAGE = 5.0F;

    public ModernKineticGunItem(Properties properties) {
        super(properties);
    }

    public static ResourceLocation gunId(ItemStack gun) {
        return id(gun, "GunId", DEFAULT_GUN);
    }

    public static ResourceLocation ammoId(ItemStack gun) {
        return id(gun, "AmmoId", DEFAULT_AMMO);
    }

    private static ResourceLocation id(ItemStack gun, String key, ResourceLocation fallback) {
        CompoundTag tag = gun.m_41783_();
        ResourceLocation id = tag == null ? null : ResourceLocation.m_135820_(tag.getString(key));
        return id != null ? id : fallback;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack gun = player.getItemInHand(hand);
        EntityKineticBullet bullet = new EntityKineticBullet(GunMod.BULLET.get(), level, player, gunId(gun), ammoId(gun), BULLET_DAMAGE);
        bullet.setDeltaMovement(player.m_20154_().scale(BULLET_SPEED));
        level.addFreshEntity(bullet);
        return InteractionResult.SUCCESS;
    }
}
