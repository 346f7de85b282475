// Stand-in (stubs/) for forgespi's IModInfo: one mod's id, version and owning file.
package net.minecraftforge.forgespi.language;

import org.apache.maven.artifact.versioning.ArtifactVersion;

public interface IModInfo {
    IModFileInfo getOwningFile();

    String getModId();

    ArtifactVersion getVersion();
}
