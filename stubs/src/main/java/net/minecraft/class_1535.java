// Stand-in for Minecraft's PaintingVariant (net.minecraft.entity.decoration.painting.PaintingVariant), intermediary class_1535.
package net.minecraft;

public class class_1535 {}
