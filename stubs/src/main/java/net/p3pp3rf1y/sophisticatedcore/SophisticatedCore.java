// Stand-in (stubs/) for Sophisticated Core's main class (mod id "sophisticatedcore"): the library the storage mods build on; it adds no blocks.
package net.p3pp3rf1y.sophisticatedcore;

import net.minecraftforge.fml.common.Mod;

@Mod(SophisticatedCore.MOD_ID)
public class SophisticatedCore {
    public static final String MOD_ID = "sophisticatedcore";
}
