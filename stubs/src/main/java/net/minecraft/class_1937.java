// Stand-in for Minecraft's World (net.minecraft.world.World), intermediary class_1937.
package net.minecraft;

import java.util.UUID;

public abstract class class_1937 implements class_1936 {
    public abstract class_5321<class_1937> method_27983();
    public abstract class_1297 method_66347(UUID uuid);
}
