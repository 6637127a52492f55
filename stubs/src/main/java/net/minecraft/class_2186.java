// Stand-in for Minecraft's EntityArgumentType (net.minecraft.command.argument.EntityArgumentType), intermediary class_2186: player names.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.concurrent.CompletableFuture;

public class class_2186 implements ArgumentType<String> {
    public static class_2186 method_9308() { return new class_2186(); }

    @Override public String parse(StringReader reader) { return reader.readUnquotedString(); }

    @Override public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (context.getSource() instanceof class_2172 source) source.getPlayerNames().forEach(builder::suggest);
        return builder.buildFuture();
    }
}
