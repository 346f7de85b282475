// Stand-in (stubs/) for Forge's ModInfo: one [[mods]] entry of a mods.toml (or a stand-in mod).
package net.minecraftforge.fml.loading.moddiscovery;

import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.language.IModInfo;
import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

public class ModInfo implements IModInfo {
    private final ModFileInfo owningFile;
    private final String modId;
    private final String displayName;
    private final String description;
    private final ArtifactVersion version;

    public ModInfo(ModFileInfo owningFile, String modId, String version, String displayName, String description) {
        this.owningFile = owningFile;
        this.modId = modId;
        this.version = new DefaultArtifactVersion(version);
        this.displayName = displayName == null ? modId : displayName;
        this.description = description == null ? "" : description;
        owningFile.addMod(this);
    }

    @Override public IModFileInfo getOwningFile() { return owningFile; }
    @Override public String getModId() { return modId; }
    @Override public String getDisplayName() { return displayName; }
    @Override public String getDescription() { return description; }
    @Override public ArtifactVersion getVersion() { return version; }
    @Override public String getNamespace() { return modId; }
    @Override public String toString() { return modId + "@" + version; }
}
