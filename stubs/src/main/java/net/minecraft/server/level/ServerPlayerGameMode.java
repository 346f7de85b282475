// Stand-in (stubs/) for Minecraft's net.minecraft.server.level.ServerPlayerGameMode: a player's game mode and the game's own break / use paths.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent.LeftClickBlock;
import net.minecraftforge.event.entity.player.PlayerInteractEvent.RightClickBlock;
import net.minecraftforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /** getGameModeForPlayer */
    public GameType m_9290_() {
        return gameModeForPlayer;
    }

    public boolean changeGameModeForPlayer(GameType type) {
        if (type == gameModeForPlayer) return false;
        gameModeForPlayer = type;
        type.updatePlayerAbilities(player.m_150110_());
        return true;
    }

    private boolean restricted() {
        // Adventure mode here blocks every break; in Minecraft an adventure player can still break
        // a block that the held item is allowed to destroy.
        return gameModeForPlayer == GameType.SPECTATOR || gameModeForPlayer == GameType.ADVENTURE;
    }

    /** Digging packets: START posts LeftClickBlock and breaks at once in creative or for instant blocks; STOP breaks. */
    public void handleBlockBreakAction(BlockPos pos, ServerboundPlayerActionPacket.Action action, Direction face) {
        ServerLevel level = player.m_284548_();
        BlockState state = level.m_8055_(pos);
        boolean creative = gameModeForPlayer == GameType.CREATIVE;
        LeftClickBlock.Action a = switch (action) {
            case START_DESTROY_BLOCK -> LeftClickBlock.Action.START;
            case STOP_DESTROY_BLOCK -> LeftClickBlock.Action.STOP;
            default -> LeftClickBlock.Action.ABORT;
        };
        boolean breaks = switch (action) {
            case START_DESTROY_BLOCK -> creative || player.getDestroyProgress(state) >= 1;
            // STOP breaks any block that is not unbreakable at once, however briefly it was dug,
            // whereas Minecraft tracks dig progress across ticks and breaks only once enough has
            // been done.
            case STOP_DESTROY_BLOCK -> creative || state.m_60800_(level, pos) >= 0;
            default -> false;
        };
        if (player.canReach(pos, 1.0) && !MinecraftForge.EVENT_BUS.post(new LeftClickBlock(player, pos, face, a)) && breaks) {
            destroyBlock(pos);
        }
        if (player.f_8906_ != null) player.f_8906_.send(new ClientboundBlockUpdatePacket(level, pos));
    }

    /** destroyBlock: posts BreakEvent (cancellable), removes the block, drops its items in survival. */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.m_284548_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_() || restricted()) return false;
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) return false;
        BlockEntity be = level.m_7702_(pos);
        if (gameModeForPlayer == GameType.CREATIVE) return level.setBlock(pos, Blocks.f_50016_.m_49966_(), 3);
        ItemStack tool = player.m_21205_();
        boolean canHarvest = player.m_36298_(state);
        // Breaking here costs the tool no durability and records no stats or exhaustion, unlike
        // Minecraft, where the held item's mineBlock and the block's playerDestroy run.
        if (level.setBlock(pos, Blocks.f_50016_.m_49966_(), 3) && canHarvest) {
            Block block = state.m_60734_();
            level.dropItems(pos, block.getDrops(state, level, pos, be, tool));
        }
        return true;
    }

    /** useItemOn: posts RightClickBlock (cancellable), then the block's use (a chest opens), then the item's (placing). */
    public InteractionResult useItemOn(ServerPlayer who, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.m_82425_();
        BlockState state = level.m_8055_(pos);
        if (MinecraftForge.EVENT_BUS.post(new RightClickBlock(who, hand, pos, hit))) return InteractionResult.PASS;
        if (gameModeForPlayer == GameType.SPECTATOR) {
            MenuProvider provider = state.m_60734_().getMenuProvider(state, level, pos);
            if (provider != null) who.openMenu(provider);
            return provider != null ? InteractionResult.SUCCESS : InteractionResult.PASS;
        }
        if (!who.m_6144_() || who.m_21205_().m_41619_() && who.getOffhandItem().m_41619_()) {
            InteractionResult r = state.m_60734_().use(state, level, pos, who, hand, hit);
            if (r.consumesAction()) return r;
        }
        if (stack.m_41619_()) return InteractionResult.PASS;
        int count = stack.m_41613_();
        InteractionResult r = stack.m_41720_().useOn(new UseOnContext(level, who, hand, stack, hit));
        if (gameModeForPlayer == GameType.CREATIVE) stack.setCount(count);
        return r;
    }

    /** useItem: right click in the air. */
    public InteractionResult useItem(ServerPlayer who, Level level, ItemStack stack, InteractionHand hand) {
        if (gameModeForPlayer == GameType.SPECTATOR || stack.m_41619_()) return InteractionResult.PASS;
        return stack.m_41720_().use(level, who, hand);
    }
}
