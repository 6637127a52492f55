// Stand-in for Minecraft's BarrelBlockEntity (net.minecraft.block.entity.BarrelBlockEntity), intermediary class_3719.
package net.minecraft;

public class class_3719 extends class_2624 {
    public class_3719(class_2338 pos, class_2680 state) { super(class_2591.BARREL, pos, state, 27); }
}
