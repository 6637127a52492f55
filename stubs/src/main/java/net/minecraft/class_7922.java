// Stand-in for Minecraft's DefaultedRegistry (net.minecraft.registry.DefaultedRegistry), intermediary class_7922.
package net.minecraft;

public class class_7922<T> extends class_2378<T> {
    private final class_2960 defaultId;

    public class_7922(String name, String defaultPath) {
        super(name);
        this.defaultId = class_2960.method_60656(defaultPath);
    }

    @Override public class_2960 method_10221(T value) {
        class_2960 id = super.method_10221(value);
        return id != null ? id : defaultId;
    }

    @Override public T method_63535(class_2960 id) {
        T value = super.method_63535(id);
        return value != null ? value : super.method_63535(defaultId);
    }
}
