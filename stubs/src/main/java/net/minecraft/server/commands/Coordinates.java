// Stand-in (stubs/) for Minecraft's coordinate arguments (net.minecraft.commands.arguments.coordinates): "12", "~", "~-3".
package net.minecraft.server.commands;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

final class Coordinates implements ArgumentType<String> {
    private static final SimpleCommandExceptionType EXPECTED =
            new SimpleCommandExceptionType(new LiteralMessage("Expected a coordinate"));

    private Coordinates() {
    }

    /** One coordinate word: a number, "~" or "~" and a number. */
    static Coordinates arg() {
        return new Coordinates();
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && "~0123456789.+-".indexOf(reader.peek()) >= 0) reader.skip();
        String text = reader.getString().substring(start, reader.getCursor());
        if (text.isEmpty()) throw EXPECTED.createWithContext(reader);
        parse(text, 0);
        return text;
    }

    static double parse(String text, double origin) throws CommandSyntaxException {
        try {
            if (text.startsWith("~")) return origin + (text.length() == 1 ? 0 : Double.parseDouble(text.substring(1)));
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new SimpleCommandExceptionType(new LiteralMessage("Expected a coordinate, got '" + text + "'")).create();
        }
    }

    static int parseInt(String text, double origin) throws CommandSyntaxException {
        return (int) Math.floor(parse(text, Math.floor(origin)));
    }
}
