// Stand-in for Minecraft's LivingEntity (net.minecraft.entity.LivingEntity), intermediary class_1309.
package net.minecraft;

public abstract class class_1309 extends class_1297 {
    protected class_1309(class_1299<?> type, class_1937 world) { super(type, world); }

    public abstract class_1799 method_5998(class_1268 hand);
    public abstract void setStackInHand(class_1268 hand, class_1799 stack);

    public class_1799 method_6047() { return method_5998(class_1268.MAIN_HAND); }
}
