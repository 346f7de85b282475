// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.ExplosionDamageCalculator: how much a block resists an explosion.
package net.minecraft.world.level;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class ExplosionDamageCalculator {
    public Optional<Float> getBlockExplosionResistance(Explosion explosion, BlockGetter level, BlockPos pos, BlockState state) {
        return state.m_60795_() ? Optional.empty() : Optional.of(state.m_60734_().properties().explosionResistance);
    }
}
