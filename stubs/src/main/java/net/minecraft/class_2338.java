// Stand-in for Minecraft's BlockPos (net.minecraft.util.math.BlockPos), intermediary class_2338.
package net.minecraft;

public class class_2338 extends class_2382 {
    public class_2338(int x, int y, int z) { super(x, y, z); }

    public long method_10063() {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }
    public static class_2338 method_10092(long l) {
        return new class_2338((int) (l >> 38), (int) (l << 52 >> 52), (int) (l << 26 >> 38));
    }
    public class_2338 method_10093(class_2350 d) {
        class_2382 v = d.method_62675();
        return new class_2338(x + v.x, y + v.y, z + v.z);
    }
    public class_2338 method_10084() { return method_10093(class_2350.UP); }
}
