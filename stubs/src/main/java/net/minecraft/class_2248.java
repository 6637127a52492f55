// Stand-in for Minecraft's Block (net.minecraft.block.Block), intermediary class_2248.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2248 extends class_4970 {
    private class_2680 defaultState;

    public class_2248(class_2251 settings, class_2769<?>... properties) {
        super(settings);
        Map<class_2769<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (class_2769<?> property : properties) values.put(property, property.getValues().get(0));
        this.defaultState = new class_2680(this, values);
    }

    public class_2680 getDefaultState() { return defaultState; }
    protected void setDefaultState(class_2680 state) { this.defaultState = state; }

    public static class_2248 method_9503(class_1792 item) {
        // Looks up the block with the item's id, so an item without a same-named block gives null,
        // where Minecraft returns air for any non-block item.
        return class_7923.field_41175.method_63535(class_7923.field_41178.method_10221(item));
    }

    public class_2680 method_9605(class_1750 ctx) { return defaultState; }

    @Override public String toString() { return class_7923.field_41175.method_10221(this).toString(); }
}
