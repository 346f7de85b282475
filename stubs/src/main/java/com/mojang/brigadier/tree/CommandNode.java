// Stand-in (stubs/) for Brigadier's CommandNode: a node of the command tree (children, requirement, command).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Predicate<S> requirement;
    private Command<S> command;

    protected CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        this.requirement = requirement;
    }

    public Command<S> getCommand() { return command; }
    public Collection<CommandNode<S>> getChildren() { return children.values(); }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    /** Adds a child; a child of the same name is merged (its command replaced, grandchildren added). */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> child = children.putIfAbsent(node.getName(), node);
        if (child == null) return;
        if (node.command != null) child.command = node.command;
        for (CommandNode<S> grandchild : node.getChildren()) child.addChild(grandchild);
    }

    /** The children worth trying at the reader: the literal spelled next if there is one, else the arguments. */
    public Collection<CommandNode<S>> getRelevantNodes(StringReader input) {
        int end = input.getString().indexOf(' ', input.getCursor());
        CommandNode<S> literal = children.get(input.getString().substring(input.getCursor(), end < 0 ? input.getString().length() : end));
        if (literal instanceof LiteralCommandNode) return List.of(literal);
        return children.values().stream().filter(c -> c instanceof ArgumentCommandNode).toList();
    }

    public abstract String getName();

    public abstract void parse(StringReader reader, CommandContextBuilder<S> contextBuilder) throws CommandSyntaxException;
}
