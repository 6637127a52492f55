// Stand-in for Minecraft's entity-world accessor interface, intermediary class_11566.
package net.minecraft;

public interface class_11566 {
    class_1937 method_73183();
}
