// Stand-in for Minecraft's BlockWithEntity (net.minecraft.block.BlockWithEntity), intermediary class_2237.
package net.minecraft;

public abstract class class_2237 extends class_2248 {
    protected class_2237(class_2251 settings, class_2769<?>... properties) { super(settings, properties); }

    public abstract class_2586 createBlockEntity(class_2338 pos, class_2680 state);
}
