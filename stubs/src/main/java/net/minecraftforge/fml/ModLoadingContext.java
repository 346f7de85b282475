// Stand-in (stubs/) for Forge's ModLoadingContext: the mod being constructed, and config registration for it.
package net.minecraftforge.fml;

import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private static final ThreadLocal<ModContainer> ACTIVE = new ThreadLocal<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** Host: the loader marks which mod's code is running (null: none). */
    public void setActiveContainer(ModContainer container) {
        ACTIVE.set(container);
    }

    public ModContainer getActiveContainer() {
        ModContainer c = ACTIVE.get();
        if (c == null) throw new IllegalStateException("No mod is being loaded on this thread");
        return c;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec) {
        getActiveContainer().addConfig(new ModConfig(type, spec, getActiveContainer()));
    }
}
