// Stand-in (stubs/) for Forge's ModConfig: one registered config of a mod (type, spec, file name, loaded data).
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import net.minecraftforge.fml.ModContainer;

import java.util.Locale;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }

    private final Type type;
    private final IConfigSpec<?> spec;
    private final ModContainer container;
    private volatile CommentedConfig configData;

    public ModConfig(Type type, IConfigSpec<?> spec, ModContainer container) {
        this.type = type;
        this.spec = spec;
        this.container = container;
    }

    public Type getType() { return type; }
    public String getFileName() { return container.getModId() + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml"; }
    public IConfigSpec<?> getSpec() { return spec; }
    public ModContainer getContainer() { return container; }
    public CommentedConfig getConfigData() { return configData; }

    /** Host: hands loaded data to the spec (which corrects it) - ConfigTracker calls this. */
    public void setConfigData(CommentedConfig data) {
        this.configData = data;
        spec.acceptConfig(data);
    }
}
