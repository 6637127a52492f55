// Stand-in for Minecraft's InstrumentComponent (net.minecraft.component.type.InstrumentComponent), intermediary class_10710.
package net.minecraft;

public record class_10710(class_9791 comp_3598) {}
