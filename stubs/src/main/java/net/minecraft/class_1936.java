// Stand-in for Minecraft's WorldAccess (net.minecraft.world.WorldAccess), intermediary class_1936.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public interface class_1936 extends class_4538, class_1945, class_10225 {
    void method_8396(class_1657 except, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch);
    MinecraftServer method_8503();
}
