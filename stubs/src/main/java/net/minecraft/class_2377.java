// Stand-in for Minecraft's HopperBlock (net.minecraft.block.HopperBlock), intermediary class_2377.
package net.minecraft;

public class class_2377 extends class_2237 {
    /**
     * Only facing is a property here; Minecraft's hopper also has an enabled property.
     */
    public static final class_2754<class_2350> field_11129 = new class_2754<>("facing", class_2350.DOWN, class_2350.NORTH, class_2350.SOUTH, class_2350.WEST, class_2350.EAST);

    public class_2377(class_2251 settings) { super(settings, field_11129); }

    @Override public class_2586 createBlockEntity(class_2338 pos, class_2680 state) { return new class_2614(pos, state); }

    @Override public class_2680 method_9605(class_1750 ctx) {
        class_2350 side = ctx.getSide().method_10153();
        return getDefaultState().method_11657(field_11129, side == class_2350.UP ? class_2350.DOWN : side);
    }
}
