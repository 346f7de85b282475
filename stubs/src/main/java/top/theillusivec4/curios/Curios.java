// Stand-in (stubs/) for Curios' main class (mod id "curios"): saves a player's curio slots when they log out.
package top.theillusivec4.curios;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.common.Mod;
import top.theillusivec4.curios.common.capability.CurioInventory;

@Mod(Curios.MODID)
public class Curios {
    public static final String MODID = "curios";

    public Curios() {
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, PlayerEvent.PlayerLoggedOutEvent.class,
                event -> CurioInventory.saveAndForget(event.getEntity()));
    }
}
