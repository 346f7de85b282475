// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.block.FireBlock: burns flammable neighbours, spreads, primes TNT, burns out.
package net.minecraft.world.level.block;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class FireBlock extends Block {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_15;

    public FireBlock(Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(AGE, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder builder) {
        builder.add(AGE);
    }

    private static int delay(Random random) {
        return 30 + random.nextInt(10);
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {
        if (!old.is(this)) level.scheduleTick(pos, this, delay(level.random));
    }

    public static boolean canSurvive(Level level, BlockPos pos) {
        return level.m_8055_(pos.below()).isSolid() || hasFlammableNeighbour(level, pos);
    }

    private static boolean hasFlammableNeighbour(Level level, BlockPos pos) {
        for (Direction d : Direction.values()) {
            if (level.m_8055_(pos.m_121945_(d)).isFlammable()) return true;
        }
        return false;
    }

    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos, Random random) {
        level.scheduleTick(pos, this, delay(random));
        if (!canSurvive(level, pos)) {
            level.removeBlock(pos, false);
            return;
        }
        int age = state.m_61143_(AGE);
        int newAge = Math.min(15, age + random.nextInt(3) / 2);
        if (newAge != age) {
            state = state.setValue(AGE, newAge);
            level.setBlock(pos, state, 4);
        }
        if (!hasFlammableNeighbour(level, pos)) {
            if (!level.m_8055_(pos.below()).isSolid() || age > 3) level.removeBlock(pos, false);
            return;
        }
        if (age == 15 && random.nextInt(4) == 0 && !level.m_8055_(pos.below()).isFlammable()) {
            level.removeBlock(pos, false);
            return;
        }
        for (Direction d : Direction.values()) {
            checkBurnOut(level, pos.m_121945_(d), d.isHorizontal() ? 300 : 250, random, age, d.getOpposite());
        }
        // Spread into air next to something that burns.
        for (Direction d : Direction.values()) {
            BlockPos p = pos.m_121945_(d);
            if (!level.m_8055_(p).m_60795_()) continue;
            int odds = igniteOdds(level, p);
            if (odds > 0 && random.nextInt(100 + age * 5) < odds) {
                level.setBlock(p, state.setValue(AGE, Math.min(15, age + random.nextInt(5) / 4)), 3);
            }
        }
    }

    private static int igniteOdds(Level level, BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) {
            best = Math.max(best, level.m_8055_(pos.m_121945_(d)).m_60734_().properties().igniteOdds);
        }
        return best;
    }

    private void checkBurnOut(Level level, BlockPos pos, int chance, Random random, int age, Direction face) {
        BlockState target = level.m_8055_(pos);
        int burn = target.m_60734_().properties().burnOdds;
        if (burn <= 0 || random.nextInt(chance) >= burn) return;
        // TNT primes (unowned); then the block becomes fire or burns away.
        target.m_60734_().onCaughtFire(target, level, pos, face, null);
        if (!level.m_8055_(pos).is(target.m_60734_())) return;
        if (random.nextInt(age + 10) < 5) {
            level.setBlock(pos, m_49966_().setValue(AGE, Math.min(15, age + random.nextInt(5) / 4)), 3);
        } else {
            level.removeBlock(pos, false);
        }
    }
}
