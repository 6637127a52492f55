// Stand-in for Minecraft's InteractibleSlotContainer (net.minecraft.block.InteractibleSlotContainer), intermediary class_11585.
package net.minecraft;

import java.util.OptionalInt;

public interface class_11585 {
    default int getColumns() { return 3; }

    /** The slot under a hit on the front face: columns counted from the left as the player sees the front. */
    default OptionalInt method_72611(class_3965 hit, class_2350 facing) {
        if (hit.method_17780() != facing) return OptionalInt.empty();
        class_243 local = hit.method_17784().method_1019(class_243.method_24954(hit.method_17777()).method_1021(-1));
        class_2382 right = facing.method_10160().method_62675();
        double u = (local.field_1352 - 0.5) * right.method_10263() + (local.field_1350 - 0.5) * right.method_10260() + 0.5;
        return OptionalInt.of(Math.max(0, Math.min(getColumns() - 1, (int) Math.floor(u * getColumns()))));
    }
}
