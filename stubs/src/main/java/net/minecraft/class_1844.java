// Stand-in for Minecraft's PotionContentsComponent (net.minecraft.component.type.PotionContentsComponent), intermediary class_1844.
package net.minecraft;

import java.util.List;
import java.util.Optional;

public record class_1844(Optional<class_6880<class_1842>> comp_2378, List<class_1293> customEffects) {
    /**
     * Only the custom effects; Minecraft's getEffects also yields the base potion's effects.
     */
    public Iterable<class_1293> method_57397() { return customEffects; }
}
