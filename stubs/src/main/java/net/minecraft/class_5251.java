// Stand-in for Minecraft's TextColor (net.minecraft.text.TextColor), intermediary class_5251.
package net.minecraft;

import com.mojang.serialization.DataResult;

public record class_5251(int rgb, String name) {
    public static class_5251 method_27717(int rgb) { return new class_5251(rgb & 0xFFFFFF, null); }

    static class_5251 of(class_124 f) { return new class_5251(f.rgb, f.id); }

    public static DataResult<class_5251> method_27719(String s) {
        if (s.startsWith("#")) {
            try {
                int v = Integer.parseInt(s.substring(1), 16);
                return v >= 0 && v <= 0xFFFFFF ? DataResult.success(method_27717(v)) : DataResult.error(() -> "Color value out of range: " + s);
            } catch (NumberFormatException e) {
                return DataResult.error(() -> "Invalid color value: " + s);
            }
        }
        for (class_124 f : class_124.values()) if (f.method_543() && f.id.equals(s)) return DataResult.success(of(f));
        return DataResult.error(() -> "Invalid color name: " + s);
    }
}
