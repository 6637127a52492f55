// Stand-in for Minecraft's Property (net.minecraft.state.property.Property), intermediary class_2769.
package net.minecraft;

import java.util.List;

public abstract class class_2769<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected class_2769(String name, List<T> values) { this.name = name; this.values = values; }

    public String getName() { return name; }
    public List<T> getValues() { return values; }

    /** Parses a value as written in a block state string, e.g. "north" or "true". */
    public T parse(String text) {
        for (T value : values) if (value.toString().equalsIgnoreCase(text)) return value;
        throw new IllegalArgumentException("Unknown value " + text + " for " + name);
    }
}
