// Stand-in (stubs/) for Immersive Vehicles' main class (mod id "mts"): registers the builder entity, the vehicle item and IV's packet channel; ticks IV entities.
package minecrafttransportsimulator.mcinterface1201;

import minecrafttransportsimulator.baseclasses.EntityManager;
import minecrafttransportsimulator.packets.instances.PacketPartGun;
import minecrafttransportsimulator.packets.instances.PacketVehicleInteract;
import minecrafttransportsimulator.packloading.PackParser;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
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
    public static final RegistryObject<Item> JEEP = ITEMS.register(
            "jeep_army", () -> new BuilderItem(new Item.Properties().stacksTo(1), PackParser.JEEP));

    /** IV's own channel: clients send seat clicks and trigger presses; made once per JVM. */
    public static final SimpleChannel CHANNEL =
            NetworkRegistry.newSimpleChannel(new ResourceLocation(MODID, "packets"), () -> "1", "1"::equals, "1"::equals);

    static {
        CHANNEL.registerMessage(0, PacketVehicleInteract.class, PacketVehicleInteract::write,
                PacketVehicleInteract::new, PacketVehicleInteract::handle);
        CHANNEL.registerMessage(1, PacketPartGun.class, PacketPartGun::write, PacketPartGun::new, PacketPartGun::handle);
    }

    public InterfaceLoader() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ENTITIES.register(modBus);
        ITEMS.register(modBus);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.ServerTickEvent.class, InterfaceLoader::onServerTick);
    }

    /** IV entities tick after the game's, once per server tick. */
    private static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        for (ServerLevel level : event.getServer().getAllLevels()) EntityManager.tickWorld(level);
    }
}
