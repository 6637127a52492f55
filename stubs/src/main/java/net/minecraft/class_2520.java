// Stand-in for Minecraft's NbtElement (net.minecraft.nbt.NbtElement), intermediary class_2520; scalar tags are the nested Value.
package net.minecraft;

public interface class_2520 {
    class_2520 copy();

    // An int, long, double, boolean or String tag.
    record Value(Object v) implements class_2520 {
        public class_2520 copy() { return this; }

        @Override public String toString() {
            if (v instanceof String s) return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
            if (v instanceof Boolean b) return b ? "1b" : "0b";
            return v + (v instanceof Long ? "L" : v instanceof Double ? "d" : "");
        }
    }
}
