// Stand-in (stubs/) for Create's main class (mod id "create"): registers the item vault and the stock ticker.
package com.simibubi.create;

import java.util.Optional;

import com.simibubi.create.content.logistics.stockTicker.PackageOrderRequestPacket;
import com.simibubi.create.content.logistics.stockTicker.StockTickerBlock;
import com.simibubi.create.content.logistics.stockTicker.StockTickerBlockEntity;
import com.simibubi.create.content.logistics.vault.ItemVaultBlock;
import com.simibubi.create.content.logistics.vault.ItemVaultBlockEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod(Create.ID)
public class Create {
    public static final String ID = "create";

    /**
     * Create registers its content through Registrate rather than plain DeferredRegisters.
     */
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, ID);
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, ID);
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, ID);

    public static final RegistryObject<Block> ITEM_VAULT = BLOCKS.register("item_vault",
            () -> new ItemVaultBlock(BlockBehaviour.Properties.of().strength(3.0F, 6.0F)));
    public static final RegistryObject<Block> STOCK_TICKER = BLOCKS.register("stock_ticker",
            () -> new StockTickerBlock(BlockBehaviour.Properties.of().strength(1.5F)));
    public static final RegistryObject<BlockEntityType<ItemVaultBlockEntity>> ITEM_VAULT_BE = BLOCK_ENTITIES.register(
            "item_vault", () -> BlockEntityType.Builder.of(ItemVaultBlockEntity::new, ITEM_VAULT.get()).build(null));
    public static final RegistryObject<BlockEntityType<StockTickerBlockEntity>> STOCK_TICKER_BE = BLOCK_ENTITIES.register(
            "stock_ticker", () -> BlockEntityType.Builder.of(StockTickerBlockEntity::new, STOCK_TICKER.get()).build(null));

    /** Create's channel: the stock ticker's screen sends its orders here. */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation(ID, "main"),
            () -> "1", v -> true, v -> true);

    static {
        // Peers of any protocol version are accepted here, whereas Create's own channel requires a
        // matching version string.
        CHANNEL.registerMessage(0, PackageOrderRequestPacket.class, PackageOrderRequestPacket::write,
                PackageOrderRequestPacket::new, PackageOrderRequestPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        ITEMS.register("item_vault", () -> new BlockItem(ITEM_VAULT.get(), new Item.Properties()));
        ITEMS.register("stock_ticker", () -> new BlockItem(STOCK_TICKER.get(), new Item.Properties()));
    }

    public Create() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
    }
}
