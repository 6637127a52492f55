// Stand-in for Minecraft's Direction (net.minecraft.util.math.Direction), intermediary class_2350.
package net.minecraft;

import java.util.Iterator;
import java.util.List;

public enum class_2350 {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final class_2382 vector;

    class_2350(int x, int y, int z) { this.vector = new class_2382(x, y, z); }

    public class_2382 method_62675() { return vector; }

    public class_2350 method_10153() {
        return switch (this) { case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH; case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST; };
    }
    public class_2350 method_10170() {
        return switch (this) { case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH; default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this); };
    }
    public class_2350 method_10160() { return method_10170().method_10153(); }

    public float method_10144() {
        return switch (this) { case SOUTH -> 0f; case WEST -> 90f; case NORTH -> 180f; case EAST -> 270f; default -> 0f; };
    }

    public boolean isHorizontal() { return vector.y == 0; }

    /**
     * An unknown name throws IllegalArgumentException here, while Minecraft's byName returns null.
     */
    public static class_2350 byName(String name) { return valueOf(name.toUpperCase()); }

    public enum class_2353 implements Iterable<class_2350> {
        field_11062;

        @Override public Iterator<class_2350> iterator() { return List.of(NORTH, EAST, SOUTH, WEST).iterator(); }
    }
}
