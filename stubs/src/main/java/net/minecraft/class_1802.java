// Stand-in for Minecraft's Items (net.minecraft.item.Items), intermediary class_1802: a small item registry.
package net.minecraft;

import java.util.List;

/**
 * Only the listed ids are registered here, unlike Minecraft's Items, which registers every item;
 * field_61327 reads back the oak_shelf entry that the static block registered.
 */
public class class_1802 {
    private static final List<String> UNSTACKABLE = List.of("potion", "splash_potion", "lingering_potion", "water_bucket",
            "enchanted_book", "written_book", "suspicious_stew", "goat_horn", "painting", "diamond_sword", "iron_pickaxe");
    private static final List<String> SIXTEEN = List.of("bucket", "ender_pearl", "honeycomb_block");

    static {
        for (String id : List.of("stone", "dirt", "sand", "oak_log", "oak_planks", "cobblestone", "coal", "iron_ingot",
                "gold_ingot", "diamond", "emerald", "netherite_ingot", "redstone", "wheat_seeds", "ender_pearl",
                "diamond_sword", "iron_pickaxe", "chest", "barrel", "hopper", "oak_shelf", "spruce_shelf", "glass",
                "arrow", "bread", "string", "command_block", "campfire", "light_blue_wool", "light", "iron_nugget",
                "raw_iron_block", "netherite_scrap")) {
            register(id);
        }
    }

    public static final class_1792 field_8162 = register("air");
    public static final class_1792 field_8542 = register("bedrock");
    public static final class_1792 field_8840 = register("dragon_egg");
    public static final class_1792 field_8077 = register("barrier");
    public static final class_1792 field_8600 = register("stick");
    public static final class_1792 field_8407 = register("paper");
    public static final class_1792 field_8448 = register("name_tag");
    public static final class_1792 field_8360 = register("written_book");
    public static final class_1792 field_20414 = register("honeycomb");
    public static final class_1792 field_27061 = register("red_candle");
    public static final class_1792 field_27026 = register("orange_candle");
    public static final class_1792 field_27052 = register("lime_candle");
    public static final class_1792 field_27060 = register("green_candle");
    public static final class_1792 field_8581 = register("lime_stained_glass_pane");
    public static final class_1792 field_8871 = register("gray_stained_glass_pane");
    public static final class_1792 field_8550 = register("bucket");
    public static final class_1792 field_8705 = register("water_bucket");
    public static final class_1792 field_8574 = register("potion");
    public static final class_1792 field_8436 = register("splash_potion");
    public static final class_1792 field_8150 = register("lingering_potion");
    public static final class_1792 field_8087 = register("tipped_arrow");
    public static final class_1792 field_8598 = register("enchanted_book");
    public static final class_1792 field_50140 = register("ominous_bottle");
    public static final class_1792 field_39057 = register("goat_horn");
    public static final class_1792 field_8575 = register("player_head");
    public static final class_1792 field_8766 = register("suspicious_stew");
    public static final class_1792 field_8892 = register("painting");
    public static final class_1792 field_61327 = class_7923.field_41178.method_63535(class_2960.method_60656("oak_shelf"));

    private static class_1792 register(String id) {
        // Max stack size here comes only from these two lists (1, then 16, else 64), while
        // Minecraft sets it for each item separately.
        int max = UNSTACKABLE.contains(id) ? 1 : SIXTEEN.contains(id) ? 16 : 64;
        return class_7923.field_41178.register(id, new class_1792(max));
    }
}
