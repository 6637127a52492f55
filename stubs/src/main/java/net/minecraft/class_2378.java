// Stand-in for Minecraft's Registry (net.minecraft.registry.Registry), intermediary class_2378: ids to values and back.
package net.minecraft;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_2378<T> implements Iterable<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new LinkedHashMap<>();

    public class_2378(String name) { this.key = class_5321.ofRegistry(name); }

    public <V extends T> V register(String path, V value) {
        class_2960 id = class_2960.method_60656(path);
        byId.put(id, value);
        ids.put(value, id);
        return value;
    }

    public class_6880.class_6883<T> entry(String path, T value) {
        return new class_6880.class_6883<>(class_5321.method_29179(key, class_2960.method_60656(path)), register(path, value));
    }

    public class_2960 method_10221(T value) { return ids.get(value); }

    /**
     * An unknown id gives null here, while Minecraft's item and block registries fall back to air.
     */
    public T method_63535(class_2960 id) { return byId.get(id); }

    @Override public Iterator<T> iterator() { return byId.values().iterator(); }
}
