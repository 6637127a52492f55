// Stand-in for Minecraft's ScheduledTickView (net.minecraft.world.tick.ScheduledTickView), intermediary class_10225.
package net.minecraft;

public interface class_10225 {}
