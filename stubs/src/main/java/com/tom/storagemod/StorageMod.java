// Stand-in (stubs/) for Tom's Simple Storage's main class (mod id "toms_storage"): registers the storage terminal.
package com.tom.storagemod;

import com.tom.storagemod.block.StorageTerminalBlock;
import com.tom.storagemod.tile.StorageTerminalBlockEntity;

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

@Mod(StorageMod.modid)
public class StorageMod {
    public static final String modid = "toms_storage";

    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, modid);
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, modid);
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, modid);

    /**
     * Only the terminal is registered, while Tom's Simple Storage also registers the inventory
     * connector that the terminal reads from.
     */
    public static final RegistryObject<Block> TERMINAL = BLOCKS.register("ts.storage_terminal",
            () -> new StorageTerminalBlock(BlockBehaviour.Properties.of().strength(3.0F)));
    public static final RegistryObject<BlockEntityType<StorageTerminalBlockEntity>> TERMINAL_BE = BLOCK_ENTITIES.register(
            "ts.storage_terminal.tile", () -> BlockEntityType.Builder.of(StorageTerminalBlockEntity::new, TERMINAL.get()).build(null));

    static {
        ITEMS.register("ts.storage_terminal", () -> new BlockItem(TERMINAL.get(), new Item.Properties()));
    }

    public StorageMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
    }
}
