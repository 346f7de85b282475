// Stand-in (stubs/) for Forge's FMLPaths: the game folder and its config folder (set by ServerModLoader).
package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    GAMEDIR(""),
    MODSDIR("mods"),
    CONFIGDIR("config");

    private final String relative;
    private volatile Path absolute;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /** Host: points every path at a game folder (the working folder until the loader runs). */
    public static void setup(Path gameDir) {
        Path root = gameDir.toAbsolutePath().normalize();
        for (FMLPaths p : values()) p.absolute = p.relative.isEmpty() ? root : root.resolve(p.relative);
    }

    public Path get() {
        if (absolute == null) setup(Paths.get(""));
        return absolute;
    }

    public String relative() {
        return relative;
    }
}
