// Stand-in for Minecraft's TrackedData (net.minecraft.entity.data.TrackedData), intermediary class_2940.
package net.minecraft;

public record class_2940<T>(String name) {}
