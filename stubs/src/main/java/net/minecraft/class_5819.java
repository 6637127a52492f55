// Stand-in for Minecraft's Random (net.minecraft.util.math.random.Random), intermediary class_5819.
package net.minecraft;

public class class_5819 extends java.util.Random {}
