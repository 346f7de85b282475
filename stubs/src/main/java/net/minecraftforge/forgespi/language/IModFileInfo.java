// Stand-in (stubs/) for forgespi's IModFileInfo: what a mod file's mods.toml declares.
package net.minecraftforge.forgespi.language;

import net.minecraftforge.forgespi.locating.IModFile;

import java.util.List;

public interface IModFileInfo {
    List<IModInfo> getMods();

    IModFile getFile();
}
