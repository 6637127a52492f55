// Stand-in for Minecraft's ServerCommandSource (net.minecraft.server.command.ServerCommandSource), intermediary class_2168.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.Collection;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_2172 {
    private static final SimpleCommandExceptionType REQUIRES_PLAYER = new SimpleCommandExceptionType(class_2561.method_43470("A player is required to run this command here"));

    private final MinecraftServer server;
    private final class_3222 player;
    private final String name;
    private final int level;
    private final Consumer<class_2561> output;

    public class_2168(MinecraftServer server, class_3222 player, String name, int level, Consumer<class_2561> output) {
        this.server = server;
        this.player = player;
        this.name = name;
        this.level = level;
        this.output = output;
    }

    public String getName() { return name; }
    public class_3222 method_44023() { return player; }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) throw REQUIRES_PLAYER.create();
        return player;
    }

    public MinecraftServer method_9211() { return server; }
    public void method_45068(class_2561 message) { output.accept(message); }
    /**
     * Errors reach the output unstyled here, while Minecraft colours them red.
     */
    public void method_9213(class_2561 message) { output.accept(message); }
    /**
     * broadcastToOps is ignored here, while Minecraft also relays such feedback to operators.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) { output.accept(feedback.get()); }

    @Override public boolean method_9259(int level) { return this.level >= level; }

    @Override public Collection<String> getPlayerNames() {
        return server.method_3760().getPlayers().stream().map(p -> p.getGameProfile().name()).toList();
    }
}
