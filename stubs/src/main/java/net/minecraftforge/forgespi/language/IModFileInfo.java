// Stand-in (stubs/) for forgespi's IModFileInfo: a mod file as its mods.toml declares it.
package net.minecraftforge.forgespi.language;

import net.minecraftforge.forgespi.locating.IModFile;

public interface IModFileInfo {
    IModFile getFile();
}
