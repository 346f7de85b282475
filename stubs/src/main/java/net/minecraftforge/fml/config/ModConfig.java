// Stand-in (stubs/) for Forge's ModConfig: one registered config of a mod (type, spec, file name, loaded data).
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileConfig;
import net.minecraftforge.fml.ModContainer;

import java.nio.file.Path;
import java.util.Locale;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER;

        public String extension() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    private final Type type;
    private final IConfigSpec<?> spec;
    private final String fileName;
    private final ModContainer container;
    private volatile CommentedConfig configData;

    public ModConfig(Type type, IConfigSpec<?> spec, ModContainer container, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
        this.container = container;
    }

    public ModConfig(Type type, IConfigSpec<?> spec, ModContainer container) {
        this(type, spec, container, String.format(Locale.ROOT, "%s-%s.toml", container.getModId(), type.extension()));
    }

    public Type getType() { return type; }
    public String getFileName() { return fileName; }

    @SuppressWarnings("unchecked")
    public <T extends IConfigSpec<T>> IConfigSpec<T> getSpec() { return (IConfigSpec<T>) spec; }

    public String getModId() { return container.getModId(); }
    public ModContainer getContainer() { return container; }
    public CommentedConfig getConfigData() { return configData; }

    /** Host: hands loaded data to the spec (which corrects it) - ConfigTracker calls this. */
    public void setConfigData(CommentedConfig data) {
        this.configData = data;
        spec.acceptConfig(data);
    }

    public void save() {
        if (configData instanceof FileConfig file) {
            file.save();
            ConfigTracker.INSTANCE.noteWritten(file.getNioPath());
        }
    }

    public Path getFullPath() {
        return configData instanceof FileConfig file ? file.getNioPath() : null;
    }
}
