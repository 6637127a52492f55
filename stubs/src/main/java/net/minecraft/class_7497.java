// Stand-in for Minecraft's ApiServices (net.minecraft.util.ApiServices), intermediary class_7497.
package net.minecraft;

public record class_7497(class_11755 comp_4624) {}
