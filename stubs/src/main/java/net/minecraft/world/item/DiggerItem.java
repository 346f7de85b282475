// Stand-in (stubs/) for Minecraft's net.minecraft.world.item.DiggerItem: a tool (pickaxe, shovel) fast on its tag's blocks, harvesting up to its tier.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class DiggerItem extends Item {
    private final TagKey<Block> blocks;
    private final Tiers tier;

    public DiggerItem(Tiers tier, TagKey<Block> blocks, Properties properties) {
        // Stack size 1 is set directly and there is no durability, so these tools never wear out,
        // unlike Minecraft's.
        super(properties.stacksTo(1));
        this.tier = tier;
        this.blocks = blocks;
    }

    @Override
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        return state.m_204336_(blocks) ? tier.speed : 1.0F;
    }

    @Override
    public boolean isCorrectToolForDrops(BlockState state) {
        return state.m_204336_(blocks) && !(tier.level < 3 && state.m_204336_(BlockTags.NEEDS_DIAMOND_TOOL)
                || tier.level < 2 && state.m_204336_(BlockTags.NEEDS_IRON_TOOL) || tier.level < 1 && state.m_204336_(BlockTags.NEEDS_STONE_TOOL));
    }
}
