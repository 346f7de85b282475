// Stand-in (stubs/) for Simple Storage Network's main class (mod id "storagenetwork"): registers the network's main block and the request block.
package com.lothrazar.storagenetwork;

import java.util.function.Supplier;

import com.lothrazar.storagenetwork.block.main.BlockMain;
import com.lothrazar.storagenetwork.block.main.TileMain;
import com.lothrazar.storagenetwork.block.request.BlockRequest;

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

@Mod(StorageNetworkMod.MODID)
public class StorageNetworkMod {
    public static final String MODID = "storagenetwork";

    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, MODID);
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, MODID);

    public static final RegistryObject<Block> MASTER = block("master", () -> new BlockMain(BlockBehaviour.Properties.of().strength(0.5F)));
    public static final RegistryObject<Block> REQUEST = block("request", () -> new BlockRequest(BlockBehaviour.Properties.of().strength(0.5F)));
    public static final RegistryObject<BlockEntityType<TileMain>> MASTER_BE = BLOCK_ENTITIES.register(
            "master", () -> BlockEntityType.Builder.of(TileMain::new, MASTER.get()).build(null));

    public StorageNetworkMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
    }

    private static RegistryObject<Block> block(String name, Supplier<Block> make) {
        RegistryObject<Block> block = BLOCKS.register(name, make);
        ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
        return block;
    }
}
