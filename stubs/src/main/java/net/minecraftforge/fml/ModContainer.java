// Stand-in (stubs/) for Forge's ModContainer: a loaded mod (info, its own event bus, configs).
package net.minecraftforge.fml;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.IModBusEvent;
import net.minecraftforge.forgespi.language.IModInfo;

import java.util.ArrayList;
import java.util.List;

public class ModContainer {
    private final IModInfo modInfo;
    private final IEventBus eventBus = new EventBus(IModBusEvent.class);
    /**
     * A plain list, so one mod may hold several configs of one type; Forge keeps one per type.
     */
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(IModInfo modInfo) {
        this.modInfo = modInfo;
    }

    public String getModId() { return modInfo.getModId(); }
    public IModInfo getModInfo() { return modInfo; }

    /** The mod's own bus (FMLJavaModLoadingContext.getModEventBus()). */
    public IEventBus getEventBus() { return eventBus; }

    public void addConfig(ModConfig config) { configs.add(config); }
    public List<ModConfig> getConfigs() { return configs; }
}
