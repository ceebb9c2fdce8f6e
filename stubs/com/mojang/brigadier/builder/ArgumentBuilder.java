// Stand-in for Mojang's Brigadier (not served here): a node of the command tree, with its children and command.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = source -> true;

    protected abstract T getThis();

    /** Takes the word if it is this node's, putting any parsed value into the arguments. */
    protected abstract boolean parse(String word, Map<String, Object> arguments) throws CommandSyntaxException;

    public T then(ArgumentBuilder<S, ?> child) {
        children.add(child);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    /** A node whose requirement the source fails is absent for that source. */
    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public Command<S> getCommand() {
        return command;
    }

    /** The child, of those the source may use, that takes the next typed word. */
    public ArgumentBuilder<S, ?> parseChild(String word, Map<String, Object> arguments, S source)
            throws CommandSyntaxException {
        for (ArgumentBuilder<S, ?> child : children) {
            // The first child to accept the word wins; Brigadier tries every child and keeps the
            // best parse.
            if (child.requirement.test(source) && child.parse(word, arguments)) return child;
        }
        throw new CommandSyntaxException("Incorrect argument for command: " + word);
    }
}
