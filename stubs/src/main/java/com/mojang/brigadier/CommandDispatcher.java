// Stand-in for brigadier's CommandDispatcher (com.mojang.brigadier.CommandDispatcher): parses and runs command lines.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

/**
 * Unlike brigadier's dispatcher, this one follows no redirects or forks.
 */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new LiteralCommandNode<>("", null, s -> true);

    /** How far parsing got: the last node reached, its arguments, the reader, and the errors met right after it. */
    private record Parse<S>(CommandNode<S> node, Map<String, Object> arguments, StringReader reader, List<CommandSyntaxException> errors) {}

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parse(root, new StringReader(input), source, new LinkedHashMap<>());
        StringReader reader = parse.reader();
        if (reader.canRead()) {
            if (parse.errors().size() == 1) throw parse.errors().get(0);
            throw error(parse.node() == root ? "Unknown or incomplete command" : "Incorrect argument for command", reader);
        }
        if (parse.node().getCommand() == null) throw error("Unknown or incomplete command", reader);
        return parse.node().getCommand().run(new CommandContext<>(source, parse.arguments()));
    }

    // Walks the tree word by word as brigadier does: every usable relevant child is tried on its own copy of the
    // reader; the best attempt is one that read the whole input, then one without errors.
    private Parse<S> parse(CommandNode<S> node, StringReader original, S source, Map<String, Object> arguments) {
        List<CommandSyntaxException> errors = new ArrayList<>();
        List<Parse<S>> potentials = new ArrayList<>();
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(source)) continue;
            StringReader reader = new StringReader(original);
            Map<String, Object> args = new LinkedHashMap<>(arguments);
            try {
                child.parse(reader, args);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw error("Expected whitespace to end one argument, but found trailing data", reader);
                }
            } catch (CommandSyntaxException e) {
                errors.add(e);
                continue;
            }
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parse(child, reader, source, args));
            } else {
                potentials.add(new Parse<>(child, args, reader, List.of()));
            }
        }
        return potentials.stream()
                .min(Comparator.<Parse<S>, Boolean>comparing(p -> p.reader().canRead()).thenComparing(p -> !p.errors().isEmpty()))
                .orElse(new Parse<>(node, arguments, original, errors));
    }

    private static CommandSyntaxException error(String message, StringReader reader) {
        return new CommandSyntaxException(() -> message, reader.getString(), reader.getCursor());
    }
}
