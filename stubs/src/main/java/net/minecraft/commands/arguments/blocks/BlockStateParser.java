// Stand-in (stubs/) for Minecraft's net.minecraft.commands.arguments.blocks.BlockStateParser: parses "id[name=value,...]" into a block state.
package net.minecraft.commands.arguments.blocks;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockStateParser {
    /** parseForBlock(lookup, text, allowNbt): a block id with optional properties; the stand-in reads no NBT. */
    public static BlockResult m_245437_(HolderLookup<Block> lookup, String text, boolean allowNbt) throws CommandSyntaxException {
        // The allowNbt argument is never read, and no '{...}' part is parsed here, while Minecraft
        // reads block entity NBT when allowNbt is true.
        String[] parts = text.trim().split("[\\[\\]]");
        ResourceLocation id = ResourceLocation.m_135820_(parts[0]);
        Block block = id == null ? null : lookup.lookup(id).orElse(null);
        if (block == null) throw error("Unknown block type '" + parts[0] + "'");
        BlockState state = block.m_49966_();
        for (String pair : parts.length > 1 ? parts[1].split(",") : new String[0]) {
            String[] kv = pair.split("=");
            Property<?> p = block.getStateDefinition().getProperty(kv[0].trim());
            if (p == null || kv.length != 2) throw error("Block " + id + " does not have property '" + pair.trim() + "'");
            // A property given twice here simply takes its last value, while Minecraft rejects the
            // duplicate with a syntax error.
            state = with(state, p, kv[1].trim());
        }
        return new BlockResult(state);
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> p, String value) throws CommandSyntaxException {
        T v = p.getValue(value).orElse(null);
        if (v == null) throw error("Block does not accept '" + value + "' for " + p.m_61708_() + " property");
        return state.setValue(p, v);
    }

    private static CommandSyntaxException error(String message) {
        return new SimpleCommandExceptionType(new LiteralMessage(message)).create();
    }

    /** The parse result: the state. */
    public record BlockResult(BlockState f_234748_) {
    }
}
