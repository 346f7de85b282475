// Stand-in (stubs/) for Minecraft's net.minecraft.world.item.Items: a block item per block, plus a few tools and materials.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = register("air", new BlockItem(Blocks.AIR, new Item.Properties()));
    public static final Item STONE = block(Blocks.STONE);
    public static final Item DEEPSLATE = block(Blocks.DEEPSLATE);
    public static final Item COBBLESTONE = block(Blocks.COBBLESTONE);
    public static final Item BEDROCK = block(Blocks.BEDROCK);
    public static final Item DIRT = block(Blocks.DIRT);
    public static final Item GRASS_BLOCK = block(Blocks.GRASS_BLOCK);
    public static final Item OAK_PLANKS = block(Blocks.OAK_PLANKS);
    public static final Item OAK_LOG = block(Blocks.OAK_LOG);
    public static final Item OAK_LEAVES = block(Blocks.OAK_LEAVES);
    public static final Item SAND = block(Blocks.SAND);
    public static final Item GLASS = block(Blocks.GLASS);
    public static final Item OBSIDIAN = block(Blocks.OBSIDIAN);
    public static final Item COAL_ORE = block(Blocks.COAL_ORE);
    public static final Item DEEPSLATE_COAL_ORE = block(Blocks.DEEPSLATE_COAL_ORE);
    public static final Item IRON_ORE = block(Blocks.IRON_ORE);
    public static final Item DEEPSLATE_IRON_ORE = block(Blocks.DEEPSLATE_IRON_ORE);
    public static final Item COPPER_ORE = block(Blocks.COPPER_ORE);
    public static final Item DEEPSLATE_COPPER_ORE = block(Blocks.DEEPSLATE_COPPER_ORE);
    public static final Item GOLD_ORE = block(Blocks.GOLD_ORE);
    public static final Item DEEPSLATE_GOLD_ORE = block(Blocks.DEEPSLATE_GOLD_ORE);
    public static final Item REDSTONE_ORE = block(Blocks.REDSTONE_ORE);
    public static final Item DEEPSLATE_REDSTONE_ORE = block(Blocks.DEEPSLATE_REDSTONE_ORE);
    public static final Item LAPIS_ORE = block(Blocks.LAPIS_ORE);
    public static final Item DEEPSLATE_LAPIS_ORE = block(Blocks.DEEPSLATE_LAPIS_ORE);
    public static final Item DIAMOND_ORE = block(Blocks.DIAMOND_ORE);
    public static final Item DEEPSLATE_DIAMOND_ORE = block(Blocks.DEEPSLATE_DIAMOND_ORE);
    public static final Item EMERALD_ORE = block(Blocks.EMERALD_ORE);
    public static final Item DEEPSLATE_EMERALD_ORE = block(Blocks.DEEPSLATE_EMERALD_ORE);
    public static final Item NETHERRACK = block(Blocks.NETHERRACK);
    public static final Item ANCIENT_DEBRIS = block(Blocks.ANCIENT_DEBRIS);
    public static final Item CHEST = block(Blocks.CHEST);
    public static final Item TNT = block(Blocks.TNT);
    public static final Item REDSTONE_BLOCK = block(Blocks.REDSTONE_BLOCK);
    public static final Item OAK_SAPLING = block(Blocks.OAK_SAPLING);
    public static final Item GRASS = block(Blocks.GRASS);
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", new FlintAndSteelItem(new Item.Properties().durability(64)));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item STICK = register("stick", new Item(new Item.Properties()));
    public static final Item WOODEN_PICKAXE = register("wooden_pickaxe", new PickaxeItem(Tiers.WOOD, new Item.Properties()));
    public static final Item STONE_PICKAXE = register("stone_pickaxe", new PickaxeItem(Tiers.STONE, new Item.Properties()));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new PickaxeItem(Tiers.IRON, new Item.Properties()));
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new PickaxeItem(Tiers.DIAMOND, new Item.Properties()));
    public static final Item WOODEN_SHOVEL = register("wooden_shovel", new ShovelItem(Tiers.WOOD, new Item.Properties()));
    public static final Item STONE_SHOVEL = register("stone_shovel", new ShovelItem(Tiers.STONE, new Item.Properties()));
    public static final Item IRON_SHOVEL = register("iron_shovel", new ShovelItem(Tiers.IRON, new Item.Properties()));
    public static final Item DIAMOND_SHOVEL = register("diamond_shovel", new ShovelItem(Tiers.DIAMOND, new Item.Properties()));

    private Items() {
    }

    private static Item block(Block b) {
        return register(b.getId().m_135815_(), new BlockItem(b, new Item.Properties()));
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.f_257033_, new ResourceLocation("minecraft", name), item);
    }
}
