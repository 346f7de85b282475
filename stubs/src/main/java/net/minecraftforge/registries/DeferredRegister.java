// Stand-in (stubs/) for Forge's DeferredRegister: collects a mod's entries and adds them when RegisterEvent fires.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

public class DeferredRegister<T> {
    private record Entry<T>(RegistryObject<? extends T> object, Supplier<? extends T> supplier) {
    }

    private final IForgeRegistry<T> registry;
    private final String modid;
    private final List<Entry<T>> entries = new ArrayList<>();
    private IEventBus bus;

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        IForgeRegistry<B> registry = ForgeRegistries.byKey(key);
        if (registry == null) throw new IllegalArgumentException("No stand-in Forge registry for " + key.location());
        return new DeferredRegister<>(registry, modid);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        ResourceLocation id = new ResourceLocation(modid, name);
        for (Entry<T> e : entries) {
            if (e.object.getId().equals(id)) throw new IllegalArgumentException("Duplicate registration " + name);
        }
        RegistryObject<I> object = RegistryObject.create(id, registry);
        entries.add(new Entry<>(object, supplier));
        return object;
    }

    /** Adds the entries when the bus fires RegisterEvent for this registry (ServerModLoader does, per boot). */
    public void register(IEventBus bus) {
        if (this.bus == bus) return;
        this.bus = bus;
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, this::addEntries);
    }

    private void addEntries(RegisterEvent event) {
        if (event.getForgeRegistry() != registry) return;
        for (Entry<T> e : entries) {
            // A registry outlives a game start in the stand-in JVM: an id registered by an earlier start is reused.
            if (!registry.containsKey(e.object.getId())) registry.register(e.object.getId(), e.supplier.get());
            e.object.updateReference();
        }
    }

    public Collection<RegistryObject<T>> getEntries() {
        List<RegistryObject<T>> all = new ArrayList<>();
        for (Entry<T> e : entries) {
            @SuppressWarnings("unchecked") RegistryObject<T> o = (RegistryObject<T>) e.object;
            all.add(o);
        }
        return Collections.unmodifiableList(all);
    }

    public String getNamespace() { return modid; }
}
