// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.block.Blocks: the vanilla blocks the stand-in world is made of, and their tags.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public final class Blocks {
    /** AIR */
    public static final Block f_50016_ = register("air", new Block(Properties.of().air()));
    public static final Block AIR = f_50016_;
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.of().strength(2.0F, 6.0F).requiresCorrectToolForDrops()));
    /** STONE */
    public static final Block f_50069_ = register("stone", new Block(Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops().dropsLike(COBBLESTONE)));
    /** DEEPSLATE */
    public static final Block f_152550_ = register("deepslate", new Block(Properties.of().strength(3.0F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block STONE = f_50069_, DEEPSLATE = f_152550_;
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().strength(-1.0F, 3600000.0F).noLootTable()));
    public static final Block DIRT = register("dirt", new Block(Properties.of().strength(0.5F)));
    public static final Block GRASS_BLOCK = register("grass_block", new GrassBlock(Properties.of().strength(0.6F).randomTicks().dropsLike(DIRT)));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Properties.of().strength(2.0F, 3.0F).flammable(5, 20)));
    public static final Block OAK_LOG = register("oak_log", new Block(Properties.of().strength(2.0F).flammable(5, 5)));
    /**
     * The game's oak leaves have a loot table (saplings, sticks, apples); here they drop nothing.
     */
    public static final Block OAK_LEAVES = register("oak_leaves", new Block(Properties.of().strength(0.2F).noOcclusion().flammable(30, 60).noLootTable()));
    public static final Block OBSIDIAN = register("obsidian", new Block(Properties.of().strength(50.0F, 1200.0F).requiresCorrectToolForDrops()));
    public static final Block WATER = register("water", new Block(Properties.of().noCollission().strength(100.0F).noLootTable()));
    public static final Block LAVA = register("lava", new Block(Properties.of().noCollission().strength(100.0F).noLootTable()));
    public static final Block COAL_ORE = ore("coal_ore"), DEEPSLATE_COAL_ORE = ore("deepslate_coal_ore");
    public static final Block IRON_ORE = ore("iron_ore"), DEEPSLATE_IRON_ORE = ore("deepslate_iron_ore");
    public static final Block COPPER_ORE = ore("copper_ore"), DEEPSLATE_COPPER_ORE = ore("deepslate_copper_ore");
    public static final Block GOLD_ORE = ore("gold_ore"), DEEPSLATE_GOLD_ORE = ore("deepslate_gold_ore");
    public static final Block REDSTONE_ORE = ore("redstone_ore"), DEEPSLATE_REDSTONE_ORE = ore("deepslate_redstone_ore");
    public static final Block LAPIS_ORE = ore("lapis_ore"), DEEPSLATE_LAPIS_ORE = ore("deepslate_lapis_ore");
    public static final Block DIAMOND_ORE = ore("diamond_ore"), DEEPSLATE_DIAMOND_ORE = ore("deepslate_diamond_ore");
    public static final Block EMERALD_ORE = ore("emerald_ore"), DEEPSLATE_EMERALD_ORE = ore("deepslate_emerald_ore");
    public static final Block NETHERRACK = register("netherrack", new Block(Properties.of().strength(0.4F).requiresCorrectToolForDrops()));
    public static final Block ANCIENT_DEBRIS = register("ancient_debris", new Block(Properties.of().strength(30.0F, 1200.0F).requiresCorrectToolForDrops()));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of().strength(2.5F).noOcclusion()));
    public static final Block TNT = register("tnt", new TntBlock(Properties.of().flammable(15, 100)));
    public static final Block FIRE = register("fire", new FireBlock(Properties.of().noCollission().noLootTable()));
    public static final Block REDSTONE_BLOCK = register("redstone_block", new Block(Properties.of().strength(5.0F, 6.0F).requiresCorrectToolForDrops().signal()));
    /**
     * The game's grass can drop wheat seeds; here it drops nothing.
     */
    public static final Block GRASS = register("grass", new Block(Properties.of().noCollission().flammable(60, 100).noLootTable()));

    static {
        Registry<Block> r = BuiltInRegistries.f_256975_;
        r.bindTag(BlockTags.f_13061_, STONE);
        r.bindTag(BlockTags.f_13062_, DEEPSLATE);
        r.bindTag(BlockTags.MINEABLE_WITH_PICKAXE, STONE, DEEPSLATE, COBBLESTONE, OBSIDIAN, NETHERRACK, ANCIENT_DEBRIS, REDSTONE_BLOCK,
                COAL_ORE, DEEPSLATE_COAL_ORE, IRON_ORE, DEEPSLATE_IRON_ORE, COPPER_ORE, DEEPSLATE_COPPER_ORE, GOLD_ORE, DEEPSLATE_GOLD_ORE,
                REDSTONE_ORE, DEEPSLATE_REDSTONE_ORE, LAPIS_ORE, DEEPSLATE_LAPIS_ORE, DIAMOND_ORE, DEEPSLATE_DIAMOND_ORE, EMERALD_ORE,
                DEEPSLATE_EMERALD_ORE);
        // No axe or hoe tags are bound here, unlike the game, where chests, planks and logs are
        // axe-mineable and leaves are hoe-mineable.
        r.bindTag(BlockTags.MINEABLE_WITH_SHOVEL, DIRT, GRASS_BLOCK);
        r.bindTag(BlockTags.NEEDS_STONE_TOOL, IRON_ORE, DEEPSLATE_IRON_ORE, COPPER_ORE, DEEPSLATE_COPPER_ORE, LAPIS_ORE, DEEPSLATE_LAPIS_ORE);
        r.bindTag(BlockTags.NEEDS_IRON_TOOL, GOLD_ORE, DEEPSLATE_GOLD_ORE, REDSTONE_ORE, DEEPSLATE_REDSTONE_ORE, DIAMOND_ORE,
                DEEPSLATE_DIAMOND_ORE, EMERALD_ORE, DEEPSLATE_EMERALD_ORE);
        r.bindTag(BlockTags.NEEDS_DIAMOND_TOOL, OBSIDIAN, ANCIENT_DEBRIS);
        r.bindTag(BlockTags.create(new ResourceLocation("forge", "ores/diamond")), DIAMOND_ORE, DEEPSLATE_DIAMOND_ORE);
        r.bindTag(BlockTags.create(new ResourceLocation("forge", "ores/emerald")), EMERALD_ORE, DEEPSLATE_EMERALD_ORE);
        r.bindTag(BlockTags.create(new ResourceLocation("forge", "ores/netherite_scrap")), ANCIENT_DEBRIS);
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.f_256975_, new ResourceLocation(name), block);
    }

    /** An ore (deepslate ones are harder). */
    private static Block ore(String name) {
        return register(name, new Block(Properties.of().strength(name.startsWith("deep") ? 4.5F : 3.0F, 3.0F).requiresCorrectToolForDrops()));
    }
}
