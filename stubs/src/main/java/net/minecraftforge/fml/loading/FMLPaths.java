// Stand-in (stubs/) for Forge's FMLPaths: the game's config folder (set by ServerModLoader).
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    private volatile Path absolute;

    /** Host: points the paths at a game folder (the working folder until the loader runs). */
    public static void setup(Path gameDir) {
        CONFIGDIR.absolute = gameDir.toAbsolutePath().normalize().resolve("config");
    }

    public Path get() {
        if (absolute == null) setup(Path.of(""));
        return absolute;
    }
}
