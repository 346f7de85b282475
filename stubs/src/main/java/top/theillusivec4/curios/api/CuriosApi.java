// Stand-in (stubs/) for Curios' CuriosApi: the way in to an entity's curio inventory (a player's necklace, two rings and belt, kept while their server runs).
package top.theillusivec4.curios.api;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.ItemStackHandler;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public final class CuriosApi {
    private static final Map<MinecraftServer, Map<UUID, ItemStackHandler>> EQUIPPED = new WeakHashMap<>();

    /** Players have curio slots; other entities none. */
    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        if (!(entity instanceof Player player)) return LazyOptional.empty();
        ItemStackHandler equipped = EQUIPPED.computeIfAbsent(player.m_20194_(), s -> new HashMap<>())
                .computeIfAbsent(player.m_20148_(), id -> new ItemStackHandler(4));
        return LazyOptional.of(() -> () -> equipped);
    }
}
