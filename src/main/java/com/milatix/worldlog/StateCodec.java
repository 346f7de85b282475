package com.milatix.worldlog;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Block-state codec for the log: id to state and back, with state strings parsed once and cached.
 *
 * <p>States are stored as strings; a string that no longer parses (for example, its mod was removed)
 * resolves to null and is remembered as unknown.
 */
final class StateCodec {

    private static final Logger LOGGER = Logger.getLogger("milatix");

    private final LogStore store;
    private final Map<BlockState, Integer>  stateIds = new ConcurrentHashMap<>();
    private final Map<Integer, BlockState>  states   = new ConcurrentHashMap<>();
    private final Map<Integer, Boolean>     unknown  = new ConcurrentHashMap<>();
    private final Map<Item, Integer>        itemIds  = new ConcurrentHashMap<>();

    StateCodec(LogStore store) { this.store = store; }

    /** The stored id of a block state, interning it on first sight. */
    int id(BlockState s) {
        Integer hit = stateIds.get(s);
        if (hit != null) return hit;
        // The state is interned by its sorted text, so equal states from separate instances share
        // one id.
        int id = store.states.intern(text(s));
        stateIds.put(s, id);
        // putIfAbsent keeps an instance already cached for this id, whether from state() or from
        // another thread.
        states.putIfAbsent(id, s);
        return id;
    }

    /** The stored id of an item, interning it on first sight. */
    int itemId(Item it) {
        Integer hit = itemIds.get(it);
        if (hit != null) return hit;
        int id = store.items.intern(String.valueOf(BuiltInRegistries.f_257033_.m_7981_(it)));
        itemIds.put(it, id);
        return id;
    }

    /** The block state for an id, or null when it cannot be resolved. */
    BlockState state(int id) {
        BlockState s = states.get(id);
        if (s != null) return s;
        // A failed parse is remembered so the warning is logged once per id, not on every lookup.
        if (unknown.containsKey(id)) return null;
        String text = store.states.get(id);
        if (text == null) return null;
        try {
            s = BlockStateParser.m_245437_(BuiltInRegistries.f_256975_.m_255303_(), text, false).f_234748_();
            states.put(id, s);
            return s;
        } catch (CommandSyntaxException | RuntimeException e) {
            unknown.put(id, Boolean.TRUE);
            LOGGER.warning("[milatix] world log: unknown block '" + text
                    + "' (is its mod still installed?)");
            return null;
        }
    }

    /** The item for an id, or null when it is not stored or not registered. */
    Item item(int id) {
        String name = store.items.get(id);
        if (name == null) return null;
        ResourceLocation loc = ResourceLocation.m_135820_(name);
        return loc == null ? null : BuiltInRegistries.f_257033_.m_6612_(loc).orElse(null);
    }

    /** A state id's base block name, for describing log rows. */
    String blockName(int stateId) {
        String text = store.states.get(stateId);
        if (text == null) return "?";
        // The base name is everything before the first '['; a state with no properties is returned
        // whole.
        int b = text.indexOf('[');
        return b < 0 ? text : text.substring(0, b);
    }

    /**
     * The blockstate string for a state (registry id plus property values sorted by name), the form
     * BlockStateParser reads back.
     */
    static String text(BlockState s) {
        Block b = s.m_60734_();
        StringBuilder sb = new StringBuilder(String.valueOf(BuiltInRegistries.f_256975_.m_7981_(b)));
        if (!s.m_61148_().isEmpty()) {
            sb.append('[');
            boolean first = true;
            ArrayList<Map.Entry<Property<?>, Comparable<?>>> vals = new ArrayList<>(s.m_61148_().entrySet());
            // Properties are sorted by name so one state always yields one string, and therefore
            // one interned id.
            vals.sort(Comparator.comparing(e -> e.getKey().m_61708_()));
            for (Map.Entry<Property<?>, Comparable<?>> e : vals) {
                if (!first) sb.append(',');
                first = false;
                Property p = e.getKey();
                sb.append(p.m_61708_()).append('=')
                        .append(p.m_6940_(e.getValue()));
            }
            sb.append(']');
        }
        return sb.toString();
    }
}
