// Stand-in (stubs/) for Forge's ModContainer: a loaded mod (info, instance, its own event bus, configs).
package net.minecraftforge.fml;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.IModBusEvent;
import net.minecraftforge.forgespi.language.IModInfo;

import java.util.EnumMap;
import java.util.Map;

public class ModContainer {
    private final IModInfo modInfo;
    private final IEventBus eventBus;
    private final Map<ModConfig.Type, ModConfig> configs = new EnumMap<>(ModConfig.Type.class);
    private Object mod;

    public ModContainer(IModInfo modInfo) {
        this.modInfo = modInfo;
        this.eventBus = new EventBus(modInfo.getModId(), IModBusEvent.class);
    }

    public String getModId() { return modInfo.getModId(); }
    public String getNamespace() { return modInfo.getNamespace(); }
    public IModInfo getModInfo() { return modInfo; }

    /** The @Mod instance; null for a stand-in mod, which has none. */
    public Object getMod() { return mod; }

    /** The mod's own bus (FMLJavaModLoadingContext.getModEventBus()). */
    public IEventBus getEventBus() { return eventBus; }

    public void addConfig(ModConfig config) {
        configs.put(config.getType(), config);
    }

    public Map<ModConfig.Type, ModConfig> getConfigs() { return configs; }

    /** Host: set once the loader has constructed the @Mod class. */
    public void setMod(Object mod) {
        this.mod = mod;
    }

    @Override public String toString() { return "ModContainer[" + modInfo + "]"; }
}
