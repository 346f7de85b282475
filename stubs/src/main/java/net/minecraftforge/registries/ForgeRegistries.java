// Stand-in (stubs/) for Forge's ForgeRegistries: the registries mods may add to.
package net.minecraftforge.registries;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

import java.util.List;

/**
 * Only six registries exist in this stub; Forge's ForgeRegistries also has fluids, sound events,
 * enchantments, recipe serializers and more.
 */
public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(BuiltInRegistries.f_256975_);
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>(BuiltInRegistries.f_257033_);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>(BuiltInRegistries.f_256780_);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = new ForgeRegistry<>(BuiltInRegistries.f_256818_);
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = new ForgeRegistry<>(BuiltInRegistries.BLOCK_ENTITY_TYPE);
    public static final IForgeRegistry<Attribute> ATTRIBUTES = new ForgeRegistry<>(BuiltInRegistries.ATTRIBUTE);

    private ForgeRegistries() {
    }

    /** Host: every registry, in the order the loader fires RegisterEvent for them. */
    public static List<IForgeRegistry<?>> all() {
        return List.of(BLOCKS, ITEMS, ENTITY_TYPES, MENU_TYPES, BLOCK_ENTITY_TYPES, ATTRIBUTES);
    }
}
