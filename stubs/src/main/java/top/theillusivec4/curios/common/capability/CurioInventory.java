// Stand-in (stubs/) for Curios' curio inventory: a player's curio slots, kept in the world folder (curios/<uuid>.dat) between logins.
package top.theillusivec4.curios.common.capability;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemStackHandler;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

public class CurioInventory implements ICuriosItemHandler {
    private static final Logger LOG = Logger.getLogger("curios");
    /** The slot types every player has, in slot order. */
    public static final List<String> SLOTS = List.of("necklace", "ring", "ring", "belt");
    private static final Map<UUID, CurioInventory> LOADED = new ConcurrentHashMap<>();

    private Player wearer;
    private final ItemStackHandler equipped = new ItemStackHandler(SLOTS.size());

    private CurioInventory(Player wearer) {
        this.wearer = wearer;
    }

    /** The player's slots, read from the world folder the first time. */
    public static CurioInventory of(Player player) {
        CurioInventory inv = LOADED.computeIfAbsent(player.m_20148_(), id -> load(player));
        inv.wearer = player;
        return inv;
    }

    private static CurioInventory load(Player player) {
        CurioInventory inv = new CurioInventory(player);
        File file = file(player);
        if (file != null && file.isFile()) {
            try {
                inv.equipped.deserializeNBT(NbtIo.m_128939_(file).getCompound("Equipped"));
            } catch (IOException e) {
                LOG.log(Level.WARNING, "Could not read curios of " + player.m_20148_(), e);
            }
        }
        return inv;
    }

    /** Writes the player's slots (when they were ever opened) and forgets them; at logout. */
    public static void saveAndForget(Player player) {
        CurioInventory inv = LOADED.remove(player.m_20148_());
        File file = file(player);
        if (inv == null || file == null) return;
        CompoundTag tag = new CompoundTag();
        tag.put("Equipped", inv.equipped.serializeNBT());
        try {
            Files.createDirectories(file.toPath().getParent());
            NbtIo.m_128944_(tag, file);
        } catch (IOException e) {
            LOG.log(Level.WARNING, "Could not save curios of " + player.m_20148_(), e);
        }
    }

    private static File file(Player player) {
        MinecraftServer server = player.m_20194_();
        if (server == null) return null;
        Path dir = server.m_129843_(LevelResource.f_78182_).resolve("curios");
        return dir.resolve(player.m_20148_() + ".dat").toFile();
    }

    @Override
    public LivingEntity getWearer() {
        return wearer;
    }

    @Override
    public IItemHandlerModifiable getEquippedCurios() {
        return equipped;
    }
}
