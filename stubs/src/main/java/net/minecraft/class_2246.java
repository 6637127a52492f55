// Stand-in for Minecraft's Blocks (net.minecraft.block.Blocks), intermediary class_2246: a small block registry.
package net.minecraft;

/**
 * Only these blocks are registered, unlike Minecraft's Blocks, which registers every block.
 */
public class class_2246 {
    public static final class_2248 AIR = register("air", new class_2248(new class_4970.class_2251(true)));
    public static final class_2248 CHEST = register("chest", new class_2281(new class_4970.class_2251(false)));
    public static final class_2248 BARREL = register("barrel", new class_3708(new class_4970.class_2251(false)));
    public static final class_2248 HOPPER = register("hopper", new class_2377(new class_4970.class_2251(false)));
    public static final class_2248 OAK_SHELF = register("oak_shelf", new class_11586(new class_4970.class_2251(false)));

    static {
        register("spruce_shelf", new class_11586(new class_4970.class_2251(false)));
        for (String id : new String[] {"stone", "dirt", "sand", "cobblestone", "oak_log", "oak_planks", "glass", "bedrock", "dragon_egg"}) {
            register(id, new class_2248(new class_4970.class_2251(false)));
        }
    }

    private static class_2248 register(String id, class_2248 block) { return class_7923.field_41175.register(id, block); }
}
