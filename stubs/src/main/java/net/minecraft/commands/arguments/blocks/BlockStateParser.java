// Stand-in (stubs/) for Minecraft's net.minecraft.commands.arguments.blocks.BlockStateParser: parses "id[prop=value,...]" into a state.
package net.minecraft.commands.arguments.blocks;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockStateParser {
    private BlockStateParser() {
    }

    /** parseForBlock(lookup, text, allowNbt): a block id with optional [name=value,...]; NBT is not supported here. */
    public static BlockResult m_245437_(HolderLookup<Block> lookup, String text, boolean allowNbt) throws CommandSyntaxException {
        String s = text.trim();
        int open = s.indexOf('[');
        String idText = open < 0 ? s : s.substring(0, open);
        ResourceLocation id = ResourceLocation.m_135820_(idText);
        if (id == null) throw error("Invalid block id '" + idText + "'");
        Optional<Block> block = lookup.lookup(id);
        if (block.isEmpty()) throw error("Unknown block type '" + id + "'");
        BlockState state = block.get().m_49966_();
        Map<Property<?>, Comparable<?>> props = new LinkedHashMap<>();
        if (open >= 0) {
            if (!s.endsWith("]")) throw error("Expected closing ] for block state properties");
            String body = s.substring(open + 1, s.length() - 1).trim();
            if (!body.isEmpty()) {
                for (String pair : body.split(",")) {
                    int eq = pair.indexOf('=');
                    if (eq < 0) throw error("Expected value for property '" + pair.trim() + "' on block " + id);
                    String name = pair.substring(0, eq).trim();
                    String value = pair.substring(eq + 1).trim();
                    Property<?> p = block.get().getStateDefinition().getProperty(name);
                    if (p == null) throw error("Block " + id + " does not have property '" + name + "'");
                    state = with(state, p, value, id);
                    props.put(p, state.m_61143_(cast(p)));
                }
            }
        }
        if (s.contains("{") && !allowNbt) throw error("Block NBT is not allowed here");
        return new BlockResult(state, props, null);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Property cast(Property<?> p) {
        return p;
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> p, String value, ResourceLocation id)
            throws CommandSyntaxException {
        Optional<T> v = p.getValue(value);
        if (v.isEmpty()) throw error("Block " + id + " does not accept '" + value + "' for " + p.m_61708_() + " property");
        return state.setValue(p, v.get());
    }

    private static CommandSyntaxException error(String message) {
        return new SimpleCommandExceptionType(new LiteralMessage(message)).create();
    }

    /** A state string parsed against the block registry, or null when it does not parse. */
    public static BlockState parseOrNull(String text) {
        try {
            return m_245437_(BuiltInRegistries.f_256975_.m_255303_(), text, false).f_234748_();
        } catch (CommandSyntaxException | RuntimeException e) {
            return null;
        }
    }

    /** The state as "id[name=value,...]" with properties sorted by name. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static String toText(BlockState state) {
        StringBuilder sb = new StringBuilder(String.valueOf(BuiltInRegistries.f_256975_.m_7981_(state.m_60734_())));
        if (!state.m_61148_().isEmpty()) {
            sb.append('[');
            boolean first = true;
            for (Property p : state.m_60734_().getStateDefinition().getProperties()) {
                if (!first) sb.append(',');
                first = false;
                sb.append(p.m_61708_()).append('=').append(p.m_6940_(state.m_61143_(p)));
            }
            sb.append(']');
        }
        return sb.toString();
    }

    /** The parse result: the state, the properties named in the text, and NBT (always null here). */
    public record BlockResult(BlockState f_234748_, Map<Property<?>, Comparable<?>> f_234749_, CompoundTag f_234750_) {
    }
}
