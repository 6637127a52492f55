// Stand-in for Minecraft's ChestType (net.minecraft.block.enums.ChestType), intermediary class_2745.
package net.minecraft;

public enum class_2745 {
    field_12569("single"), field_12574("left"), RIGHT("right");

    private final String name;

    class_2745(String name) { this.name = name; }

    public class_2745 getOpposite() { return this == field_12569 ? this : this == field_12574 ? RIGHT : field_12574; }

    @Override public String toString() { return name; }
}
