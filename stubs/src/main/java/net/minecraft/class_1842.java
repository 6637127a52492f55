// Stand-in for Minecraft's Potion (net.minecraft.potion.Potion), intermediary class_1842.
package net.minecraft;

public class class_1842 {}
