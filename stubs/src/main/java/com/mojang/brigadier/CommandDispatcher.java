// Stand-in (stubs/) for Brigadier's CommandDispatcher: holds the command tree, parses input against it and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> build = command.build();
        root.addChild(build);
        return build;
    }

    /** Runs a parse: leftover input or a last node without a command is a syntax error. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            throw error(parse.getContext().getNodes().isEmpty() ? "Unknown command" : "Incorrect argument for command", reader);
        }
        CommandContext<S> context = parse.getContext().build(reader.getString());
        // Known so far but incomplete ("/trident log").
        if (context.getCommand() == null) throw error("Unknown command", reader);
        // Only the single command runs here, with no forks, redirects or result consumer, all of
        // which Brigadier's execute handles.
        return context.getCommand().run(context);
    }

    public ParseResults<S> parse(String command, S source) {
        return parseNodes(root, new StringReader(command), new CommandContextBuilder<>(source));
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader originalReader, CommandContextBuilder<S> contextSoFar) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<ParseResults<S>> potentials = new ArrayList<>();
        for (CommandNode<S> child : node.getRelevantNodes(originalReader)) {
            if (!child.canUse(contextSoFar.getSource())) continue;
            CommandContextBuilder<S> context = contextSoFar.copy();
            StringReader reader = new StringReader(originalReader);
            try {
                try {
                    child.parse(reader, context);
                } catch (RuntimeException ex) {
                    throw error("Could not parse command: " + ex.getMessage(), reader);
                }
                if (reader.canRead() && reader.peek() != ' ') {
                    throw error("Expected whitespace to end one argument, but found trailing data", reader);
                }
            } catch (CommandSyntaxException ex) {
                errors.put(child, ex);
                continue;
            }
            // No redirect is followed here, unlike Brigadier, which parses a redirecting node's
            // children from its target and needs one character after it, not two.
            context.withCommand(child.getCommand());
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parseNodes(child, reader, context));
            } else {
                potentials.add(new ParseResults<>(context, reader, Map.of()));
            }
        }
        if (potentials.isEmpty()) return new ParseResults<>(contextSoFar, originalReader, errors);
        // Prefer a parse that used all the input, then one without errors.
        potentials.sort(Comparator.comparing((ParseResults<S> p) -> p.getReader().canRead())
                .thenComparing(p -> !p.getExceptions().isEmpty()));
        return potentials.get(0);
    }

    private static CommandSyntaxException error(String message, StringReader reader) {
        return new SimpleCommandExceptionType(new LiteralMessage(message)).createWithContext(reader);
    }
}
