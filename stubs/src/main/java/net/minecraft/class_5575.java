// Stand-in for Minecraft's TypeFilter (net.minecraft.util.TypeFilter), intermediary class_5575.
package net.minecraft;

public interface class_5575<B, T extends B> {
    T downcast(B obj);
}
