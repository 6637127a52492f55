// Stand-in for Minecraft's LazyRegistryEntryReference, intermediary class_9791: a registry key resolved later.
package net.minecraft;

import java.util.Optional;

public record class_9791(Optional<class_5321<?>> method_67385) {}
