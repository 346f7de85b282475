// Stand-in (stubs/) for Curios' CuriosApi: the way in to an entity's curio inventory.
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.common.capability.CurioInventory;

public final class CuriosApi {
    private CuriosApi() {
    }

    /** Players have curio slots; other entities none. */
    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        if (!(entity instanceof Player player)) return LazyOptional.empty();
        CurioInventory inventory = CurioInventory.of(player);
        return LazyOptional.of(() -> inventory);
    }
}
