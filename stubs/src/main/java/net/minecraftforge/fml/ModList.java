// Stand-in (stubs/) for Forge's ModList: the mods loaded in this game (empty until ServerModLoader runs).
package net.minecraftforge.fml;

import net.minecraftforge.forgespi.language.IModInfo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class ModList {
    private static volatile ModList instance = new ModList(List.of());

    private final Map<String, ModContainer> containers = new LinkedHashMap<>();

    private ModList(List<ModContainer> loaded) {
        for (ModContainer c : loaded) containers.put(c.getModId(), c);
    }

    public static ModList get() {
        return instance;
    }

    /** Host: replaces the list with the mods a load found. */
    public static void of(List<ModContainer> loaded) {
        instance = new ModList(loaded);
    }

    public boolean isLoaded(String modId) {
        return containers.containsKey(modId);
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(containers.get(modId));
    }

    public List<IModInfo> getMods() {
        return containers.values().stream().map(ModContainer::getModInfo).toList();
    }
}
