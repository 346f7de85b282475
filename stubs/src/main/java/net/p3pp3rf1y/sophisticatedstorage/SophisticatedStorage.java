// Stand-in (stubs/) for Sophisticated Storage's main class (mod id "sophisticatedstorage"): registers a limited barrel and the storage controller.
package net.p3pp3rf1y.sophisticatedstorage;

import java.util.function.Supplier;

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
import net.p3pp3rf1y.sophisticatedstorage.block.ControllerBlock;
import net.p3pp3rf1y.sophisticatedstorage.block.ControllerBlockEntity;
import net.p3pp3rf1y.sophisticatedstorage.block.LimitedBarrelBlock;
import net.p3pp3rf1y.sophisticatedstorage.block.LimitedBarrelBlockEntity;

@Mod(SophisticatedStorage.MOD_ID)
public class SophisticatedStorage {
    public static final String MOD_ID = "sophisticatedstorage";

    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, MOD_ID);
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, MOD_ID);

    /**
     * Only the one-slot limited barrel and the controller are registered; the real mod also
     * registers its chests, barrels, shulker boxes and other limited barrels.
     */
    public static final RegistryObject<Block> LIMITED_BARREL_1 = block("limited_barrel_1", () -> new LimitedBarrelBlock(BlockBehaviour.Properties.of().strength(2.5F)));
    public static final RegistryObject<Block> CONTROLLER = block("controller", () -> new ControllerBlock(BlockBehaviour.Properties.of().strength(2.5F)));
    public static final RegistryObject<BlockEntityType<LimitedBarrelBlockEntity>> LIMITED_BARREL_BE = BLOCK_ENTITIES.register(
            "limited_barrel", () -> BlockEntityType.Builder.of(LimitedBarrelBlockEntity::new, LIMITED_BARREL_1.get()).build(null));
    public static final RegistryObject<BlockEntityType<ControllerBlockEntity>> CONTROLLER_BE = BLOCK_ENTITIES.register(
            "controller", () -> BlockEntityType.Builder.of(ControllerBlockEntity::new, CONTROLLER.get()).build(null));

    public SophisticatedStorage() {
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
