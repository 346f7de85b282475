// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.block.ChestBlock: single and double chests opening a chest menu.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

public class ChestBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /** TYPE */
    public static final EnumProperty<ChestType> f_51479_ = BlockStateProperties.CHEST_TYPE;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    public ChestBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(f_51479_, ChestType.SINGLE)
                .setValue(WATERLOGGED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder builder) {
        builder.add(FACING, f_51479_, WATERLOGGED);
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
        Direction facing = ctx.getHorizontalDirection().getOpposite();
        ChestType type = ChestType.SINGLE;
        boolean sneak = ctx.isSecondaryUseActive();
        Direction clicked = ctx.getClickedFace();
        if (clicked.isHorizontal() && sneak) {
            Direction partner = partnerFacing(ctx, clicked.getOpposite());
            if (partner != null && partner.isHorizontal() && partner != clicked && partner != clicked.getOpposite()) {
                facing = partner;
                type = partner.getCounterClockWise() == clicked.getOpposite() ? ChestType.RIGHT : ChestType.LEFT;
            }
        }
        if (type == ChestType.SINGLE && !sneak) {
            if (facing == partnerFacing(ctx, facing.getClockWise())) {
                type = ChestType.LEFT;
            } else if (facing == partnerFacing(ctx, facing.getCounterClockWise())) {
                type = ChestType.RIGHT;
            }
        }
        return m_49966_().setValue(FACING, facing).setValue(f_51479_, type);
    }

    private Direction partnerFacing(BlockPlaceContext ctx, Direction dir) {
        BlockState s = ctx.getLevel().m_8055_(ctx.getClickedPos().m_121945_(dir));
        return s.is(this) && s.m_61143_(f_51479_) == ChestType.SINGLE ? s.m_61143_(FACING) : null;
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {
        if (state.m_61143_(f_51479_) == ChestType.SINGLE) return;
        BlockPos other = pos.m_121945_(m_51584_(state));
        BlockState o = level.m_8055_(other);
        if (o.is(this) && o.m_61143_(f_51479_) == ChestType.SINGLE && o.m_61143_(FACING) == state.m_61143_(FACING)) {
            level.setBlock(other, o.setValue(f_51479_, state.m_61143_(f_51479_).getOpposite()), 3);
        }
    }

    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        if (!newState.is(this)) {
            if (level.m_7702_(pos) instanceof Container c) Containers.dropContents(level, pos, c);
            if (state.m_61143_(f_51479_) != ChestType.SINGLE) {
                BlockPos other = pos.m_121945_(m_51584_(state));
                BlockState o = level.m_8055_(other);
                if (o.is(this) && o.m_61143_(f_51479_) != ChestType.SINGLE) {
                    level.setBlock(other, o.setValue(f_51479_, ChestType.SINGLE), 3);
                }
            }
        }
        super.onRemove(state, level, pos, newState, moving);
    }

    @Override
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        MenuProvider provider = getMenuProvider(state, level, pos);
        if (provider != null) player.openMenu(provider);
        return InteractionResult.CONSUME;
    }

    /** The chest's container: its own, or both halves (the right half first) for a double chest. */
    public static Container getContainer(BlockState state, Level level, BlockPos pos) {
        if (!(level.m_7702_(pos) instanceof ChestBlockEntity self)) return null;
        ChestType type = state.m_61143_(f_51479_);
        if (type == ChestType.SINGLE) return self;
        BlockPos otherPos = pos.m_121945_(m_51584_(state));
        BlockState other = level.m_8055_(otherPos);
        if (!(other.m_60734_() instanceof ChestBlock) || other.m_61143_(f_51479_) == type
                || !(level.m_7702_(otherPos) instanceof ChestBlockEntity partner)) {
            return self;
        }
        return type == ChestType.RIGHT ? new CompoundContainer(self, partner) : new CompoundContainer(partner, self);
    }

    @Override
    public MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
        Container c = getContainer(state, level, pos);
        if (c == null) return null;
        boolean large = c instanceof CompoundContainer;
        return new SimpleMenuProvider((id, inv, p) -> large ? ChestMenu.sixRows(id, inv, c) : ChestMenu.threeRows(id, inv, c),
                Component.m_237113_(large ? "Large Chest" : "Chest"));
    }
}
