// Stand-in for Minecraft's StatusEffects (net.minecraft.entity.effect.StatusEffects), intermediary class_1294.
package net.minecraft;

public class class_1294 {
    public static final class_6880<class_1291> SPEED = register("speed", false);
    public static final class_6880<class_1291> SLOWNESS = register("slowness", false);
    public static final class_6880<class_1291> STRENGTH = register("strength", false);
    public static final class_6880<class_1291> INSTANT_HEALTH = register("instant_health", true);
    public static final class_6880<class_1291> REGENERATION = register("regeneration", false);
    public static final class_6880<class_1291> NIGHT_VISION = register("night_vision", false);
    public static final class_6880<class_1291> field_5907 = register("resistance", false);

    private static class_6880<class_1291> register(String id, boolean instant) {
        return class_7923.field_41174.entry(id, new class_1291(instant));
    }
}
