// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.block.FireBlock: burns flammable neighbours (TNT primes), spreads into air beside them, burns out.
package net.minecraft.world.level.block;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class FireBlock extends Block {
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 15);

    public FireBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder builder) {
        builder.add(AGE);
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {
        if (!old.is(this)) level.scheduleTick(pos, this, 30 + level.random.nextInt(10));
    }

    public static boolean canSurvive(Level level, BlockPos pos) {
        return level.m_8055_(pos.below()).isSolid() || igniteOdds(level, pos) > 0;
    }

    /** The best catch-fire odds of the blocks around a position (0: nothing there burns). */
    private static int igniteOdds(Level level, BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) best = Math.max(best, level.m_8055_(pos.m_121945_(d)).m_60734_().properties().igniteOdds);
        return best;
    }

    private BlockState aged(int age, Random random) {
        return m_49966_().setValue(AGE, Math.min(15, age + random.nextInt(5) / 4));
    }

    /** Every 30-39 ticks: ages; burns neighbours (they become fire or vanish); spreads into air next to something that burns; goes out without fuel. */
    @Override
    public void tick(BlockState state, ServerLevel level, BlockPos pos, Random random) {
        level.scheduleTick(pos, this, 30 + random.nextInt(10));
        int age = state.m_61143_(AGE);
        // There is no fire-tick gamerule, rain or infiniburn here, unlike the game, so fire on
        // netherrack burns out the way it does anywhere else.
        if (!canSurvive(level, pos) || igniteOdds(level, pos) == 0 && age > 3 || age == 15 && random.nextInt(4) == 0) {
            level.removeBlock(pos, false);
            return;
        }
        if (age < 15 && random.nextInt(3) == 0) level.setBlock(pos, state.setValue(AGE, age + 1), 4);
        for (Direction d : Direction.values()) {
            BlockPos p = pos.m_121945_(d);
            BlockState target = level.m_8055_(p);
            int burn = target.m_60734_().properties().burnOdds;
            if (burn > 0 && random.nextInt(d.isHorizontal() ? 300 : 250) < burn) {
                target.m_60734_().onCaughtFire(target, level, p, d.getOpposite(), null);
                if (level.m_8055_(p) == target) level.setBlock(p, random.nextInt(age + 10) < 5 ? aged(age, random) : Blocks.AIR.m_49966_(), 3);
            } else if (target.m_60795_() && random.nextInt(100 + age * 5) < igniteOdds(level, p)) {
                level.setBlock(p, aged(age, random), 3);
            }
        }
    }
}
