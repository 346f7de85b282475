// Stand-in (stubs/) for Immersive Vehicles' main class (mod id "mts"): registers the builder entity and the vehicle item.
package mcinterface1201;

import minecrafttransportsimulator.packloading.PackParser;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod(InterfaceLoader.MODID)
public class InterfaceLoader {
    public static final String MODID = "mts";

    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MODID);
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);

    public static final RegistryObject<EntityType<BuilderEntityExisting>> BUILDER_EXISTING = ENTITIES.register(
            "builder_existing", () -> new EntityType<>(BuilderEntityExisting::new, 2.0F, 1.5F));
    /**
     * The mod registers an item for each pack definition it loads; this stub registers only this
     * one fixed vehicle item.
     */
    public static final RegistryObject<Item> JEEP = ITEMS.register(
            "jeep_army", () -> new BuilderItem(new Item.Properties().stacksTo(1), PackParser.JEEP));

    public InterfaceLoader() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ENTITIES.register(modBus);
        ITEMS.register(modBus);
    }
}
