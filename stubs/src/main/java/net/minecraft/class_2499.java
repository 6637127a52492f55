// Stand-in for Minecraft's NbtList (net.minecraft.nbt.NbtList), intermediary class_2499.
package net.minecraft;

import java.util.ArrayList;
import java.util.stream.Collectors;

public class class_2499 extends ArrayList<class_2520> implements class_2520 {
    public class_2499 copy() {
        class_2499 l = new class_2499();
        forEach(e -> l.add(e.copy()));
        return l;
    }

    @Override public String toString() { return stream().map(String::valueOf).collect(Collectors.joining(",", "[", "]")); }
}
