// Stand-in for Minecraft's ChestBlockEntity (net.minecraft.block.entity.ChestBlockEntity), intermediary class_2595.
package net.minecraft;

public class class_2595 extends class_2624 {
    public class_2595(class_2338 pos, class_2680 state) { super(class_2591.CHEST, pos, state, 27); }
}
