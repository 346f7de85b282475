// Stand-in (stubs/) for Storage Drawers' main class (mod id "storagedrawers"): registers a full one-drawer block.
package com.jaquadro.minecraft.storagedrawers;

import com.jaquadro.minecraft.storagedrawers.block.BlockDrawers;
import com.jaquadro.minecraft.storagedrawers.block.tile.BlockEntityDrawers;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod(StorageDrawers.MOD_ID)
public class StorageDrawers {
    public static final String MOD_ID = "storagedrawers";

    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, MOD_ID);
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, MOD_ID);

    public static final RegistryObject<Block> OAK_FULL_DRAWERS_1 = BLOCKS.register("oak_full_drawers_1",
            () -> new BlockDrawers(BlockBehaviour.Properties.of().strength(3.0F, 4.0F)));
    public static final RegistryObject<BlockEntityType<BlockEntityDrawers>> STANDARD_DRAWERS = BLOCK_ENTITIES.register(
            "standard_drawers", () -> BlockEntityType.Builder.of(BlockEntityDrawers::new, OAK_FULL_DRAWERS_1.get()).build(null));

    static {
        ITEMS.register("oak_full_drawers_1", () -> new BlockItem(OAK_FULL_DRAWERS_1.get(), new Item.Properties()));
    }

    public StorageDrawers() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
    }
}
