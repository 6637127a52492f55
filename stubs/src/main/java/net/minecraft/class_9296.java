// Stand-in for Minecraft's ProfileComponent (net.minecraft.component.type.ProfileComponent), intermediary class_9296.
package net.minecraft;

import java.util.Optional;

public record class_9296(Optional<String> method_73317) {}
