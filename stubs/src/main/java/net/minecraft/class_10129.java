// Stand-in for Minecraft's OminousBottleAmplifierComponent (net.minecraft.component.type.OminousBottleAmplifierComponent), intermediary class_10129.
package net.minecraft;

public record class_10129(int comp_3090) {}
