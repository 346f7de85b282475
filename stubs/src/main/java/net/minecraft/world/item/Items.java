// Stand-in (stubs/) for Minecraft's net.minecraft.world.item.Items: a block item per vanilla block (Blocks.X.asItem()), wooden/stone/iron/diamond pickaxes and shovels, flint and steel, diamond.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;

public final class Items {
    public static final Item AIR;
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", new FlintAndSteelItem(new Item.Properties().stacksTo(1)));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));

    static {
        // Every registered block, air and fire included, gets a BlockItem here, while in Minecraft
        // some blocks have no item and air's item is no BlockItem.
        for (Block b : BuiltInRegistries.f_256975_) register(BuiltInRegistries.f_256975_.m_7981_(b).m_135815_(), new BlockItem(b, new Item.Properties()));
        AIR = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("air"));
        for (Tiers t : Tiers.values()) {
            String name = t == Tiers.WOOD ? "wooden" : t.name().toLowerCase();
            register(name + "_pickaxe", new DiggerItem(t, BlockTags.MINEABLE_WITH_PICKAXE, new Item.Properties()));
            register(name + "_shovel", new DiggerItem(t, BlockTags.MINEABLE_WITH_SHOVEL, new Item.Properties()));
        }
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.f_257033_, new ResourceLocation(name), item);
    }
}
