// Stand-in for Minecraft's SideChainPart (net.minecraft.block.enums.SideChainPart), intermediary class_11598.
package net.minecraft;

public enum class_11598 {
    field_61446("unconnected"), RIGHT("right"), CENTER("center"), LEFT("left");

    private final String name;

    class_11598(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
