// Stand-in for Minecraft's CommandSource (net.minecraft.command.CommandSource), intermediary class_2172.
package net.minecraft;

import java.util.Collection;

public interface class_2172 {
    boolean method_9259(int level);

    Collection<String> getPlayerNames();
}
