// Stand-in (stubs/) for Forge's ModFileInfo: a mod file and the mods its mods.toml lists.
package net.minecraftforge.fml.loading.moddiscovery;

import net.minecraftforge.forgespi.language.IModFileInfo;
import net.minecraftforge.forgespi.language.IModInfo;
import net.minecraftforge.forgespi.locating.IModFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ModFileInfo implements IModFileInfo {
    private final ModFile file;
    private final List<IModInfo> mods = new ArrayList<>();

    public ModFileInfo(ModFile file) {
        this.file = file;
    }

    /** Host: adds a mod declared by this file. */
    public void addMod(IModInfo mod) {
        mods.add(mod);
    }

    @Override public List<IModInfo> getMods() { return Collections.unmodifiableList(mods); }
    @Override public IModFile getFile() { return file; }
}
