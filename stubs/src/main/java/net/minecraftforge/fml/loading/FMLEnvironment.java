// Stand-in (stubs/) for Forge's FMLEnvironment: the stand-in host always runs as a dedicated server.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static final Dist dist = Dist.DEDICATED_SERVER;
    public static final boolean production = true;

    private FMLEnvironment() {
    }
}
