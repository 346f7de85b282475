// Stand-in (stubs/) for Forge's ModList: the mods loaded in this game (empty until ServerModLoader runs).
package net.minecraftforge.fml;

import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.language.IModInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;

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
    public static ModList of(List<ModContainer> loaded) {
        instance = new ModList(loaded);
        return instance;
    }

    public boolean isLoaded(String modId) {
        return containers.containsKey(modId);
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(containers.get(modId));
    }

    public Optional<? extends ModContainer> getModContainerByObject(Object obj) {
        return containers.values().stream().filter(c -> c.getMod() == obj).findFirst();
    }

    public List<IModInfo> getMods() {
        List<IModInfo> mods = new ArrayList<>();
        for (ModContainer c : containers.values()) mods.add(c.getModInfo());
        return mods;
    }

    public List<IModFileInfo> getModFiles() {
        List<IModFileInfo> files = new ArrayList<>();
        for (ModContainer c : containers.values()) {
            IModFileInfo f = c.getModInfo().getOwningFile();
            if (!files.contains(f)) files.add(f);
        }
        return files;
    }

    public IModFileInfo getModFileById(String modId) {
        ModContainer c = containers.get(modId);
        return c == null ? null : c.getModInfo().getOwningFile();
    }

    public int size() {
        return containers.size();
    }

    public void forEachModContainer(BiConsumer<String, ModContainer> action) {
        containers.forEach(action);
    }
}
