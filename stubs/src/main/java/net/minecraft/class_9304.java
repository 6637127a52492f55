// Stand-in for Minecraft's ItemEnchantmentsComponent (net.minecraft.component.type.ItemEnchantmentsComponent), intermediary class_9304.
package net.minecraft;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import java.util.Set;

public record class_9304(Object2IntLinkedOpenHashMap<class_6880<class_1887>> levels) {
    public Set<Object2IntMap.Entry<class_6880<class_1887>>> method_57539() { return levels.object2IntEntrySet(); }
    public boolean method_57543() { return levels.isEmpty(); }
}
