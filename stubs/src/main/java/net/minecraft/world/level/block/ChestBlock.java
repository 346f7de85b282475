// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.block.ChestBlock: a chest; two single chests side by side facing the same way join into a double chest.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

public class ChestBlock extends Block implements EntityBlock {
    public static final EnumProperty<Direction> FACING = EnumProperty.create("facing", Direction.class, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    /** TYPE */
    public static final EnumProperty<ChestType> f_51479_ = EnumProperty.create("type", ChestType.class);

    public ChestBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder builder) {
        // The game's chest also has a waterlogged property; this one does not.
        builder.add(FACING, f_51479_);
    }

    /** getConnectedDirection: where the other half of a double chest is. */
    public static Direction m_51584_(BlockState state) {
        Direction facing = state.m_61143_(FACING);
        return state.m_61143_(f_51479_) == ChestType.LEFT ? facing.getClockWise() : facing.getCounterClockWise();
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ChestBlockEntity(pos, state);
    }

    /** Faces the player; joins a single chest beside it that faces the same way (not when sneaking). */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // A null player fails here, whereas the game faces north; and sneaking on a single chest's
        // side never joins it, as it does in the game.
        Player p = ctx.getPlayer();
        Direction facing = Direction.fromYRot(p.m_146908_()).getOpposite();
        ChestType type = ChestType.SINGLE;
        for (ChestType t : new ChestType[] {ChestType.LEFT, ChestType.RIGHT}) {
            BlockState s = ctx.getLevel().m_8055_(ctx.getClickedPos().m_121945_(t == ChestType.LEFT ? facing.getClockWise() : facing.getCounterClockWise()));
            if (!p.m_6144_() && type == ChestType.SINGLE && s.is(this) && s.m_61143_(f_51479_) == ChestType.SINGLE && s.m_61143_(FACING) == facing) type = t;
        }
        return m_49966_().setValue(FACING, facing).setValue(f_51479_, type);
    }

    /** The other half of a double chest is made to match (placing) or single again (removing); a removed chest drops its contents. */
    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {
        pair(state, level, pos, state.m_61143_(f_51479_).getOpposite());
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        if (!newState.is(this)) {
            if (level.m_7702_(pos) instanceof Container c) Containers.dropContents(level, pos, c);
            pair(state, level, pos, ChestType.SINGLE);
        }
        super.onRemove(state, level, pos, newState, moving);
    }

    private void pair(BlockState state, Level level, BlockPos pos, ChestType otherType) {
        if (state.m_61143_(f_51479_) == ChestType.SINGLE) return;
        BlockPos other = pos.m_121945_(m_51584_(state));
        BlockState o = level.m_8055_(other);
        if (o.is(this) && o.m_61143_(FACING) == state.m_61143_(FACING) && o.m_61143_(f_51479_) != otherType) {
            level.setBlock(other, o.setValue(f_51479_, otherType), 3);
        }
    }

    @Override
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The game refuses to open a chest with a solid block or a sitting cat on top, and it
        // awards a statistic; this stub always opens the chest.
        player.openMenu(getMenuProvider(state, level, pos));
        return InteractionResult.CONSUME;
    }

    /** The chest's menu: its own 27 slots, or both halves (the right half first) for a double chest. */
    @Override
    public MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        ChestBlockEntity self = (ChestBlockEntity) level.m_7702_(pos);
        ChestType type = state.m_61143_(f_51479_);
        if (type != ChestType.SINGLE && level.m_7702_(pos.m_121945_(m_51584_(state))) instanceof ChestBlockEntity partner
                && partner.getBlockState().m_61143_(f_51479_) == type.getOpposite()) {
            Container both = type == ChestType.RIGHT ? new CompoundContainer(self, partner) : new CompoundContainer(partner, self);
            return new SimpleMenuProvider((id, inv, p) -> new ChestMenu(MenuType.GENERIC_9x6, id, inv, both, 6), Component.m_237113_("Large Chest"));
        }
        // Titles are fixed text here; the game uses translated titles and a renamed chest's custom
        // name.
        return new SimpleMenuProvider((id, inv, p) -> new ChestMenu(MenuType.GENERIC_9x3, id, inv, self, 3), Component.m_237113_("Chest"));
    }
}
