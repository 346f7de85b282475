// Stand-in (stubs/) for Minecraft's net.minecraft.tags.BlockTags: block tag keys (contents bound in Blocks).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    /** STONE_ORE_REPLACEABLES */
    public static final TagKey<Block> f_13061_ = create(new ResourceLocation("stone_ore_replaceables"));
    /** DEEPSLATE_ORE_REPLACEABLES */
    public static final TagKey<Block> f_13062_ = create(new ResourceLocation("deepslate_ore_replaceables"));
    public static final TagKey<Block> MINEABLE_WITH_PICKAXE = create(new ResourceLocation("mineable/pickaxe"));
    public static final TagKey<Block> MINEABLE_WITH_SHOVEL = create(new ResourceLocation("mineable/shovel"));
    public static final TagKey<Block> NEEDS_STONE_TOOL = create(new ResourceLocation("needs_stone_tool"));
    public static final TagKey<Block> NEEDS_IRON_TOOL = create(new ResourceLocation("needs_iron_tool"));
    public static final TagKey<Block> NEEDS_DIAMOND_TOOL = create(new ResourceLocation("needs_diamond_tool"));

    /**
     * Public and taking a ResourceLocation here; the game's is private and takes a String.
     */
    public static TagKey<Block> create(ResourceLocation id) {
        return TagKey.create(Registries.BLOCK, id);
    }
}
