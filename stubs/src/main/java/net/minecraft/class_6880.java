// Stand-in for Minecraft's RegistryEntry (net.minecraft.registry.entry.RegistryEntry), intermediary class_6880.
package net.minecraft;

import java.util.Optional;

public interface class_6880<T> {
    T comp_349();

    Optional<class_5321<T>> method_40230();

    /** A registered entry: its key and value. */
    record class_6883<T>(class_5321<T> key, T comp_349) implements class_6880<T> {
        @Override public Optional<class_5321<T>> method_40230() { return Optional.of(key); }
    }
}
