// Stand-in (stubs/) for Forge's ModInfo: one [[mods]] entry of a mods.toml (or a stand-in mod) and its file.
package net.minecraftforge.fml.loading.moddiscovery;

import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.language.IModInfo;
import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

import java.nio.file.Path;

public class ModInfo implements IModInfo {
    private final String modId;
    private final ArtifactVersion version;
    private final Path file;

    public ModInfo(String modId, String version, Path file) {
        this.modId = modId;
        this.version = new DefaultArtifactVersion(version);
        this.file = file;
    }

    /** The jar or folder the mod came from (IModFileInfo -> IModFile -> path). */
    @Override public IModFileInfo getOwningFile() { return () -> () -> file; }
    @Override public String getModId() { return modId; }
    @Override public ArtifactVersion getVersion() { return version; }
    @Override public String toString() { return modId + "@" + version; }
}
