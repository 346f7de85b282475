// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.block.Block: a kind of block with its states; registering it hands out global state ids.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class Block extends BlockBehaviour implements Registry.RegistryListener {
    /** Global state ids in registration order (air first, so air is 0). */
    private static final List<BlockState> STATES = new ArrayList<>();

    protected final StateDefinition stateDefinition;
    private final BlockState defaultState;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder builder = new StateDefinition.Builder(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create();
        this.defaultState = stateDefinition.any();
    }

    protected void createBlockStateDefinition(StateDefinition.Builder builder) {
    }

    /** defaultBlockState */
    public final BlockState m_49966_() {
        return defaultState;
    }

    public StateDefinition getStateDefinition() {
        return stateDefinition;
    }

    /** getId(state): the global numeric id used on the wire. */
    public static int m_49956_(BlockState state) {
        return state == null ? 0 : state.id;
    }

    /** stateById: the reverse of m_49956_. */
    public static BlockState stateById(int id) {
        return STATES.get(id);
    }

    @Override
    public synchronized void onRegistered(ResourceLocation id) {
        for (BlockState s : stateDefinition.getPossibleStates()) {
            s.id = STATES.size();
            STATES.add(s);
        }
    }

    public Item asItem() {
        return Item.byBlock(this);
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.f_256975_.m_7981_(this) + "}";
    }
}
