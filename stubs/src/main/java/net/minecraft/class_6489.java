// Stand-in for Minecraft's GameVersion (net.minecraft.GameVersion), intermediary class_6489.
package net.minecraft;

public interface class_6489 {
    String comp_4025();
}
