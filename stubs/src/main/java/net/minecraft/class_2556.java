// Stand-in for Minecraft's MessageType (net.minecraft.network.message.MessageType), intermediary class_2556: only its Parameters.
package net.minecraft;

public final class class_2556 {
    private class_2556() {}

    // MessageType.Parameters (class_7602): passed along with a player's chat message; the code reads nothing from it.
    public static final class class_7602 {}
}
