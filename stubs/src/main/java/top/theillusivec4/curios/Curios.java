// Stand-in (stubs/) for Curios' main class (mod id "curios"); the slots are reached through CuriosApi.
package top.theillusivec4.curios;

import net.minecraftforge.fml.common.Mod;

@Mod(Curios.MODID)
public class Curios {
    public static final String MODID = "curios";
}
