// Stand-in for Minecraft's ListInventory (net.minecraft.inventory.ListInventory), intermediary class_11596: an inventory over a list of stacks.
package net.minecraft;

import java.util.List;

public interface class_11596 extends class_1263 {
    List<class_1799> getHeldStacks();

    @Override default int method_5439() { return getHeldStacks().size(); }
    @Override default boolean method_5442() { return getHeldStacks().stream().allMatch(class_1799::method_7960); }
    @Override default class_1799 method_5438(int slot) { return getHeldStacks().get(slot); }
    @Override default void method_5447(int slot, class_1799 stack) { getHeldStacks().set(slot, stack); method_5431(); }

    /** Writes the non-empty slots as vanilla does: a list of stacks with their slot numbers. */
    default void writeStacks(class_11372 view) {
        for (int i = 0; i < method_5439(); i++) {
            if (method_5438(i).method_7960()) continue;
            class_11372 entry = view.addToList("Items");
            entry.putInt("Slot", i);
            method_5438(i).writeTo(entry);
        }
    }

    default void readStacks(class_11368 view) {
        for (int i = 0; i < method_5439(); i++) getHeldStacks().set(i, class_1799.field_8037);
        for (class_11368 entry : view.getListReadView("Items")) {
            getHeldStacks().set(entry.getOptionalInt("Slot").orElse(0), class_1799.readFrom(entry));
        }
    }
}
