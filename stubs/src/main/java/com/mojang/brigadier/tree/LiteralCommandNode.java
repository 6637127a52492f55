// Stand-in for brigadier's LiteralCommandNode (com.mojang.brigadier.tree.LiteralCommandNode): a fixed word.
package com.mojang.brigadier.tree;

import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(literal, command, requirement);
    }

    @Override
    public void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        int end = start + getName().length();
        if (!reader.getString().startsWith(getName(), start) || end < reader.getString().length() && reader.getString().charAt(end) != ' ') {
            throw new CommandSyntaxException(() -> "Expected literal " + getName(), reader.getString(), start);
        }
        reader.setCursor(end);
    }
}
