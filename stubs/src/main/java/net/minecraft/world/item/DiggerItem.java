// Stand-in (stubs/) for Minecraft's net.minecraft.world.item.DiggerItem: a tool fast on a tag of blocks, harvesting up to its tier.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class DiggerItem extends Item {
    private final TagKey<Block> blocks;
    private final Tiers tier;

    public DiggerItem(Tiers tier, TagKey<Block> blocks, Properties properties) {
        super(properties.durability(tier.getUses()));
        this.tier = tier;
        this.blocks = blocks;
    }

    public Tiers getTier() {
        return tier;
    }

    @Override
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        return state.m_204336_(blocks) ? tier.getSpeed() : 1.0F;
    }

    @Override
    public boolean isCorrectToolForDrops(BlockState state) {
        int level = tier.getLevel();
        if (level < 3 && state.m_204336_(BlockTags.NEEDS_DIAMOND_TOOL)) return false;
        if (level < 2 && state.m_204336_(BlockTags.NEEDS_IRON_TOOL)) return false;
        if (level < 1 && state.m_204336_(BlockTags.NEEDS_STONE_TOOL)) return false;
        return state.m_204336_(blocks);
    }
}
