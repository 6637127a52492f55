// Stand-in for Minecraft's ComponentType (net.minecraft.component.ComponentType), intermediary class_9331.
package net.minecraft;

public record class_9331<T>(String name) {
    @Override public String toString() { return name; }
}
