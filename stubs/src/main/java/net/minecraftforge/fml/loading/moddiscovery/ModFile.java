// Stand-in (stubs/) for Forge's ModFile: a mod jar or class folder on the class path.
package net.minecraftforge.fml.loading.moddiscovery;

import net.minecraftforge.forgespi.locating.IModFile;

import java.nio.file.Path;

public class ModFile implements IModFile {
    private final Path filePath;

    public ModFile(Path filePath) {
        this.filePath = filePath;
    }

    @Override public Path getFilePath() { return filePath; }
    @Override public String getFileName() { return filePath.getFileName() == null ? filePath.toString() : filePath.getFileName().toString(); }
    @Override public String toString() { return "ModFile[" + filePath + "]"; }
}
