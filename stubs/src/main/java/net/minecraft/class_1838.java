// Stand-in for Minecraft's ItemUsageContext (net.minecraft.item.ItemUsageContext), intermediary class_1838.
package net.minecraft;

public class class_1838 {
    protected final class_1657 player;
    protected final class_1268 hand;
    protected final class_1799 stack;
    protected final class_3965 hit;

    public class_1838(class_1657 player, class_1268 hand, class_1799 stack, class_3965 hit) {
        this.player = player;
        this.hand = hand;
        this.stack = stack;
        this.hit = hit;
    }

    public class_2338 method_8037() { return hit.method_17777(); }
    public class_1657 getPlayer() { return player; }
    public class_1937 getWorld() { return player.method_73183(); }
    public class_2350 getSide() { return hit.method_17780(); }

    /** The horizontal direction the player looks in, from the player towards the hit point. */
    public class_2350 getHorizontalPlayerFacing() {
        // Derived from the offset between player and hit point, not from the player's yaw as in
        // Minecraft; when |dx| equals |dz| the result is north or south.
        double dx = hit.method_17784().field_1352 - player.getX(), dz = hit.method_17784().field_1350 - player.getZ();
        return Math.abs(dx) > Math.abs(dz) ? (dx > 0 ? class_2350.EAST : class_2350.WEST) : (dz > 0 ? class_2350.SOUTH : class_2350.NORTH);
    }
}
