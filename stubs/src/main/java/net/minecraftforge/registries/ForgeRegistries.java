// Stand-in (stubs/) for Forge's ForgeRegistries: the registries mods may add to.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

import java.util.List;

public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(BuiltInRegistries.f_256975_);
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>(BuiltInRegistries.f_257033_);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>(BuiltInRegistries.f_256780_);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = new ForgeRegistry<>(BuiltInRegistries.f_256818_);
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = new ForgeRegistry<>(BuiltInRegistries.f_256974_);
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = new ForgeRegistry<>(BuiltInRegistries.BLOCK_ENTITY_TYPE);
    public static final IForgeRegistry<Attribute> ATTRIBUTES = new ForgeRegistry<>(BuiltInRegistries.ATTRIBUTE);

    private ForgeRegistries() {
    }

    /** Host: every registry, in the order the loader fires RegisterEvent for them. */
    public static List<IForgeRegistry<?>> all() {
        return List.of(BLOCKS, ITEMS, ENTITY_TYPES, MENU_TYPES, MOB_EFFECTS, BLOCK_ENTITY_TYPES, ATTRIBUTES);
    }

    /** Host: the Forge registry over the game registry with this key, or null. */
    @SuppressWarnings("unchecked")
    public static <T> IForgeRegistry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        for (IForgeRegistry<?> r : all()) {
            if (r.getRegistryKey().location().equals(key.location())) return (IForgeRegistry<T>) r;
        }
        return null;
    }
}
