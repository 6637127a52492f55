// Stand-in for Minecraft's Formatting (net.minecraft.util.Formatting), intermediary class_124.
package net.minecraft;

public enum class_124 {
    BLACK("black", '0', 0x000000), DARK_BLUE("dark_blue", '1', 0x0000AA), DARK_GREEN("dark_green", '2', 0x00AA00),
    DARK_AQUA("dark_aqua", '3', 0x00AAAA), DARK_RED("dark_red", '4', 0xAA0000), DARK_PURPLE("dark_purple", '5', 0xAA00AA),
    GOLD("gold", '6', 0xFFAA00), field_1080("gray", '7', 0xAAAAAA), field_1063("dark_gray", '8', 0x555555),
    BLUE("blue", '9', 0x5555FF), GREEN("green", 'a', 0x55FF55), field_1075("aqua", 'b', 0x55FFFF), RED("red", 'c', 0xFF5555),
    LIGHT_PURPLE("light_purple", 'd', 0xFF55FF), YELLOW("yellow", 'e', 0xFFFF55), WHITE("white", 'f', 0xFFFFFF),
    field_1051("obfuscated", 'k', null), field_1067("bold", 'l', null), field_1055("strikethrough", 'm', null),
    field_1073("underline", 'n', null), field_1056("italic", 'o', null), RESET("reset", 'r', null);

    final String id;
    final char code;
    final Integer rgb;

    class_124(String id, char code, Integer rgb) { this.id = id; this.code = code; this.rgb = rgb; }

    public static class_124 method_544(char c) {
        char l = Character.toLowerCase(c);
        for (class_124 f : values()) if (f.code == l) return f;
        return null;
    }

    public boolean method_543() { return rgb != null; }
}
