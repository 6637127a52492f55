// Stand-in for Minecraft's ShelfBlockEntity (net.minecraft.block.entity.ShelfBlockEntity), intermediary class_11597: three slots.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class class_11597 extends class_2586 implements class_11596 {
    private final List<class_1799> stacks = new ArrayList<>(Collections.nCopies(3, class_1799.field_8037));

    public class_11597(class_2338 pos, class_2680 state) { super(class_2591.SHELF, pos, state); }

    @Override public List<class_1799> getHeldStacks() { return stacks; }

    @Override public void method_5431() { super.method_5431(); }

    @Override protected void method_11007(class_11372 view) { writeStacks(view); }

    @Override protected void method_11014(class_11368 view) { readStacks(view); }
}
