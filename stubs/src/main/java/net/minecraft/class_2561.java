// Stand-in for Minecraft's Text (net.minecraft.text.Text), intermediary class_2561.
package net.minecraft;

import java.util.List;

public interface class_2561 extends com.mojang.brigadier.Message {
    static class_5250 method_43470(String s) { return new class_5250(s); }

    static class_5250 method_43473() { return new class_5250(""); }

    class_2583 method_10866();

    List<class_2561> getSiblings();
}
