// Stand-in (stubs/) for Minecraft's net.minecraft.world.level.block.Block: a block type with its states and global state ids.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class Block extends BlockBehaviour implements Registry.RegistryListener {
    /** Global state ids, handed out when a block is registered (air first, so air is 0); read without locks. */
    private static volatile BlockState[] statesById = new BlockState[0];
    private static final Map<BlockState, Integer> IDS = new ConcurrentHashMap<>();

    protected final StateDefinition stateDefinition;
    private BlockState defaultState;
    private ResourceLocation id;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder builder = new StateDefinition.Builder(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create();
        this.defaultState = stateDefinition.any();
    }

    protected void createBlockStateDefinition(StateDefinition.Builder builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        this.defaultState = state;
    }

    /** defaultBlockState */
    public final BlockState m_49966_() {
        return defaultState;
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    public StateDefinition getStateDefinition() {
        return stateDefinition;
    }

    /** getId(state): the global numeric id used on the wire. */
    public static int m_49956_(BlockState state) {
        if (state == null) return 0;
        Integer i = IDS.get(state);
        return i == null ? 0 : i;
    }

    /** stateById: the reverse of m_49956_ (air for unknown ids). */
    public static BlockState stateById(int id) {
        BlockState[] a = statesById;
        if (id >= 0 && id < a.length) return a[id];
        return Blocks.f_50016_.m_49966_();
    }

    @Override
    public void onRegistered(ResourceLocation id) {
        this.id = id;
        synchronized (IDS) {
            List<BlockState> all = new ArrayList<>(List.of(statesById));
            for (BlockState s : stateDefinition.getPossibleStates()) {
                IDS.put(s, all.size());
                all.add(s);
            }
            statesById = all.toArray(new BlockState[0]);
        }
    }

    /** The registry id ("minecraft:stone"), null before registration. */
    public ResourceLocation getId() {
        return id;
    }

    public Item asItem() {
        Item item = Item.byBlock(this);
        return item != null ? item : Items.AIR;
    }

    public String getDescriptionId() {
        return id == null ? "block.unregistered" : "block." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    @Override
    public String toString() {
        return "Block{" + id + "}";
    }
}
