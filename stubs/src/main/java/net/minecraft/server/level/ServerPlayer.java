// Stand-in (stubs/) for Minecraft's net.minecraft.server.level.ServerPlayer: a connected player: menus, chunk tracking, teleports, game mode, messages, saved data.
package net.minecraft.server.level;

import java.util.List;
import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundContainerClosePacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetContentPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundForgetLevelChunkPacket;
import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.core.registries.Registries;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    /** connection */
    public ServerGamePacketListenerImpl f_8906_;
    /** gameMode */
    public final ServerPlayerGameMode f_8941_;
    /** latency (ms) */
    public int f_8943_;
    private final MinecraftServer server;
    private final LongSet trackedChunks = new LongOpenHashSet();
    private int containerCounter;
    private Entity camera;
    private boolean disconnected;

    private final ContainerSynchronizer containerSynchronizer = new ContainerSynchronizer() {
        @Override
        public void sendInitialData(AbstractContainerMenu menu, List<ItemStack> items, ItemStack carried) {
            send(new ClientboundContainerSetContentPacket(menu.containerId, menu.incrementStateId(), items, carried));
        }

        @Override
        public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
            send(new ClientboundContainerSetSlotPacket(menu.containerId, menu.incrementStateId(), slot, stack));
        }

        @Override
        public void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack) {
            send(new ClientboundContainerSetSlotPacket(-1, menu.incrementStateId(), -1, stack));
        }
    };

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.camera = this;
        this.f_8941_ = new ServerPlayerGameMode(this);
    }

    private void send(Packet<?> p) {
        if (f_8906_ != null) f_8906_.send(p);
    }

    /** serverLevel */
    public ServerLevel m_284548_() {
        return (ServerLevel) level;
    }

    public ServerLevel serverLevel() {
        return m_284548_();
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public MinecraftServer m_20194_() {
        return server;
    }

    /** isCreative */
    @Override
    public boolean m_7500_() {
        return f_8941_.m_9290_() == GameType.CREATIVE;
    }

    /** isSpectator */
    @Override
    public boolean m_5833_() {
        return f_8941_.m_9290_() == GameType.SPECTATOR;
    }

    public int getPermissionLevel() {
        return server.getProfilePermissions(m_36316_());
    }

    /** hasPermissions(level): op level from the ops list. */
    @Override
    public boolean m_20310_(int level) {
        return getPermissionLevel() >= level;
    }

    /** sendSystemMessage: a chat line to this player. */
    @Override
    public void m_213846_(Component message) {
        send(new ClientboundSystemChatPacket(message, false));
    }

    public void sendSystemMessage(Component message) {
        m_213846_(message);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), m_284548_(), getPermissionLevel(), m_36316_().getName(),
                m_7755_(), server, this);
    }

    // ---- menus

    public int nextContainerCounter() {
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        nextContainerCounter();
        AbstractContainerMenu menu = provider.createMenu(containerCounter, m_150109_(), this);
        if (menu == null) return OptionalInt.empty();
        send(new ClientboundOpenScreenPacket(menu.containerId, menu.m_6772_(), provider.getDisplayName()));
        initMenu(menu);
        containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }

    /** Starts syncing a menu's slots to the client. */
    public void initMenu(AbstractContainerMenu menu) {
        menu.setSynchronizer(containerSynchronizer);
    }

    public void initInventoryMenu() {
        initMenu(inventoryMenu);
    }

    /** Closes the open menu (tells the client, then doCloseContainer). */
    @Override
    public void closeContainer() {
        send(new ClientboundContainerClosePacket(containerMenu.containerId));
        doCloseContainer();
    }

    public void doCloseContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    // ---- chunks

    public LongSet trackedChunks() {
        return trackedChunks;
    }

    /** Sends a chunk to the client. */
    public void trackChunk(ChunkPos pos, Packet<?> packet) {
        send(packet);
    }

    public void untrackChunk(ChunkPos pos) {
        if (trackedChunks.remove(pos.m_45588_()) && !disconnected) {
            send(new ClientboundForgetLevelChunkPacket(pos.f_45578_, pos.f_45579_));
        }
    }

    // ---- camera, game mode, teleport

    /** getCamera: the entity a spectator looks through, else the player. */
    public Entity m_8954_() {
        return camera == null || camera.isRemoved() ? this : camera;
    }

    public void setCamera(Entity e) {
        camera = e == null ? this : e;
    }

    /** setGameMode */
    public boolean m_143403_(GameType type) {
        if (!f_8941_.changeGameModeForPlayer(type)) return false;
        send(new ClientboundGameEventPacket(ClientboundGameEventPacket.CHANGE_GAME_MODE, type.getId()));
        if (type == GameType.SPECTATOR) stopRiding();
        else setCamera(this);
        return true;
    }

    /** teleportTo(level, x, y, z, yaw, pitch): posts EntityTeleportEvent.TeleportCommand (cancellable), moves across dimensions when needed. */
    public void m_8999_(ServerLevel target, double x, double y, double z, float yaw, float pitch) {
        EntityTeleportEvent.TeleportCommand event = new EntityTeleportEvent.TeleportCommand(this, x, y, z);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        x = event.getTargetX();
        y = event.getTargetY();
        z = event.getTargetZ();
        setCamera(this);
        stopRiding();
        ServerLevel from = m_284548_();
        if (target == from) {
            moveTo(x, y, z, yaw, pitch);
            if (f_8906_ != null) f_8906_.teleport(x, y, z, yaw, pitch);
        } else {
            ResourceKey<Level> fromKey = from.m_46472_();
            for (long key : trackedChunks.toLongArray()) untrackChunk(new ChunkPos(key));
            from.removePlayerImmediately(this);
            moveTo(x, y, z, yaw, pitch);
            f_8941_.setLevel(target);
            target.addNewPlayer(this);
            if (f_8906_ != null) f_8906_.teleport(x, y, z, yaw, pitch);
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, fromKey, target.m_46472_()));
        }
        target.updateChunkTracking(this);
    }

    @Override
    public void tick() {
        super.tick();
        f_8941_.tick();
        containerMenu.broadcastChanges();
        if (!containerMenu.m_6875_(this)) {
            closeContainer();
            containerMenu = inventoryMenu;
        }
    }

    /** Dies: drops everything, then respawns at the world spawn. */
    @Override
    public void die(DamageSource source) {
        m_150109_().dropAll();
        m_213846_(Component.m_237113_(m_36316_().getName() + " died"));
        respawn();
    }

    public void respawn() {
        setHealth(getMaxHealth());
        ServerLevel overworld = server.overworld();
        m_8999_(overworld, 0.5, overworld.getSpawnY(), 0.5, 0, 0);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(this, false));
    }

    public boolean hasDisconnected() {
        return disconnected;
    }

    public void markDisconnected() {
        disconnected = true;
    }

    // ---- saved data (world/playerdata/<uuid>.dat)

    public CompoundTag saveWithoutId(CompoundTag tag) {
        ListTag pos = new ListTag();
        pos.add(DoubleTag.valueOf(m_20185_()));
        pos.add(DoubleTag.valueOf(m_20186_()));
        pos.add(DoubleTag.valueOf(m_20189_()));
        tag.put("Pos", pos);
        ListTag rot = new ListTag();
        rot.add(FloatTag.valueOf(m_146908_()));
        rot.add(FloatTag.valueOf(m_146909_()));
        tag.put("Rotation", rot);
        tag.putUUID("UUID", m_20148_());
        tag.putString("Dimension", m_9236_().m_46472_().m_135782_().toString());
        tag.putInt("playerGameType", f_8941_.m_9290_().getId());
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", 6);
        ListTag rot = tag.getList("Rotation", 5);
        if (pos.size() == 3) {
            setPos(((DoubleTag) pos.get(0)).getAsDouble(), ((DoubleTag) pos.get(1)).getAsDouble(),
                    ((DoubleTag) pos.get(2)).getAsDouble());
        }
        if (rot.size() == 2) {
            setYRot(((FloatTag) rot.get(0)).getAsFloat());
            setXRot(((FloatTag) rot.get(1)).getAsFloat());
        }
        if (tag.contains("playerGameType", 99)) f_8941_.setGameModeDirect(GameType.byId(tag.getInt("playerGameType")));
        readAdditionalSaveData(tag);
    }

    /** The dimension named in saved data, or null. */
    public static ResourceKey<Level> savedDimension(CompoundTag tag) {
        ResourceLocation id = ResourceLocation.m_135820_(tag.getString("Dimension"));
        return id == null ? null : ResourceKey.m_135785_(Registries.f_256858_, id);
    }
}
