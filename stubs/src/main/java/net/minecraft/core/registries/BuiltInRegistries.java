// Stand-in (stubs/) for Minecraft's net.minecraft.core.registries.BuiltInRegistries: the game's static registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * BLOCK and ITEM are plain registries here that give null for an unknown id, while Minecraft's
 * defaulted registries give air.
 */
public final class BuiltInRegistries {
    /** BLOCK */
    public static final Registry<Block> f_256975_ = new Registry<>(Registries.BLOCK, true);
    /** ITEM */
    public static final Registry<Item> f_257033_ = new Registry<>(Registries.ITEM, true);
    /** ENTITY_TYPE */
    public static final Registry<EntityType<?>> f_256780_ = new Registry<>(Registries.ENTITY_TYPE, true);
    /** MENU */
    public static final Registry<MenuType<?>> f_256818_ = new Registry<>(Registries.MENU, true);
    /** MOB_EFFECT */
    public static final Registry<MobEffect> f_256974_ = new Registry<>(Registries.MOB_EFFECT, true);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>(Registries.BLOCK_ENTITY_TYPE, true);
    public static final Registry<Attribute> ATTRIBUTE = new Registry<>(Registries.ATTRIBUTE, true);
}
