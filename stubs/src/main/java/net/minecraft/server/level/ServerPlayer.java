// Stand-in (stubs/) for Minecraft's net.minecraft.server.level.ServerPlayer: a connected player: menus, chunk tracking, teleports, game mode, messages, saved data.
package net.minecraft.server.level;

import java.util.OptionalInt;

import com.mojang.authlib.GameProfile;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.*;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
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
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.core.registries.Registries;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * A server-side player. Packets go out through the connection field only when it is set, and an
 * open menu swaps back to the inventory menu on close. The player keeps the packed positions of
 * the chunks its client holds, and teleports and saved data can move it between levels.
 */
public class ServerPlayer extends Player implements CommandSource {
    /** connection */
    public ServerGamePacketListenerImpl f_8906_;
    /** gameMode */
    public final ServerPlayerGameMode f_8941_;
    /** latency (ms) */
    public int f_8943_;
    private final MinecraftServer server;
    private final LongSet trackedChunks = new LongOpenHashSet();
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.f_8941_ = new ServerPlayerGameMode(this);
    }

    private void send(Packet<?> p) {
        if (f_8906_ != null) f_8906_.send(p);
    }

    /** serverLevel */
    public ServerLevel m_284548_() {
        return (ServerLevel) level;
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

    /** hasPermissions(level): op level from the ops list. */
    public boolean m_20310_(int level) {
        return server.getProfilePermissions(m_36316_()) >= level;
    }

    /** sendSystemMessage: a chat line to this player. */
    @Override
    public void m_213846_(Component message) {
        send(new ClientboundSystemChatPacket(message, false));
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), m_284548_(), server.getProfilePermissions(m_36316_()), server, this);
    }

    // ---- menus

    public int nextContainerCounter() {
        return containerCounter = containerCounter % 100 + 1;
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        if (containerMenu != inventoryMenu) closeContainer();
        AbstractContainerMenu menu = provider.createMenu(nextContainerCounter(), m_150109_(), this);
        if (menu == null) return OptionalInt.empty();
        send(new ClientboundOpenScreenPacket(menu.containerId, menu.m_6772_(), provider.getDisplayName()));
        initMenu(menu);
        containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }

    /** Hooked: a menu starts being used by this player. */
    public void initMenu(AbstractContainerMenu menu) {
    }

    /**
     * This stub sends the client no close packet here, unlike the game, which sends one before
     * doCloseContainer.
     */
    public void closeContainer() {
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

    /** Sends a chunk to the client (hooked by anti-xray). */
    public void trackChunk(ChunkPos pos, Packet<?> packet) {
        send(packet);
    }

    /** getCamera: the stand-in has no spectating through other entities. */
    public Entity m_8954_() {
        return this;
    }

    /** setGameMode */
    public boolean m_143403_(GameType type) {
        return f_8941_.changeGameModeForPlayer(type);
    }

    /** teleportTo: posts EntityTeleportEvent.TeleportCommand (cancellable, target editable), moves across dimensions when needed. */
    public void m_8999_(ServerLevel target, double x, double y, double z, float yaw, float pitch) {
        EntityTeleportEvent.TeleportCommand event = new EntityTeleportEvent.TeleportCommand(this, x, y, z);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        stopRiding();
        ServerLevel from = m_284548_();
        moveTo(event.getTargetX(), event.getTargetY(), event.getTargetZ(), yaw, pitch);
        if (target != from) {
            trackedChunks.clear();
            from.removePlayerImmediately(this);
            target.addNewPlayer(this);
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), target.m_46472_()));
        }
        target.updateChunkTracking(this);
    }

    @Override
    public void tick() {
        super.tick();
        if (!containerMenu.m_6875_(this)) closeContainer();
    }

    /** Dies: drops everything, then respawns at the world spawn. */
    @Override
    public void die(DamageSource source) {
        m_150109_().dropAll();
        // Unlike the game, which leaves the player dead until the client asks to respawn, this
        // stub heals and teleports the player to spawn at once.
        setHealth(getMaxHealth());
        ServerLevel overworld = server.overworld();
        m_8999_(overworld, 0.5, overworld.getSpawnY(), 0.5, 0, 0);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(this, false));
    }

    // ---- saved data (world/playerdata/<uuid>.dat)

    public CompoundTag saveWithoutId(CompoundTag tag) {
        ListTag pos = new ListTag();
        pos.add(NumericTag.valueOf(m_20185_()));
        pos.add(NumericTag.valueOf(m_20186_()));
        pos.add(NumericTag.valueOf(m_20189_()));
        tag.put("Pos", pos);
        ListTag rot = new ListTag();
        rot.add(NumericTag.valueOf(m_146908_()));
        rot.add(NumericTag.valueOf(m_146909_()));
        tag.put("Rotation", rot);
        tag.putString("Dimension", m_9236_().m_46472_().m_135782_().toString());
        tag.putInt("playerGameType", f_8941_.m_9290_().m_46405_());
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE), rot = tag.getList("Rotation", Tag.TAG_FLOAT);
        if (pos.size() == 3) setPos(pos.getDouble(0), pos.getDouble(1), pos.getDouble(2));
        if (rot.size() == 2) moveTo(m_20185_(), m_20186_(), m_20189_(), (float) rot.getDouble(0), (float) rot.getDouble(1));
        f_8941_.changeGameModeForPlayer(GameType.values()[tag.getInt("playerGameType") & 3]);
        readAdditionalSaveData(tag);
    }

    /** The dimension named in saved data, or null. */
    public static ResourceKey<Level> savedDimension(CompoundTag tag) {
        ResourceLocation id = ResourceLocation.m_135820_(tag.getString("Dimension"));
        return id == null ? null : ResourceKey.m_135785_(Registries.f_256858_, id);
    }
}
