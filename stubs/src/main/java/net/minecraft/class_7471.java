// Stand-in for Minecraft's SignedMessage (net.minecraft.network.message.SignedMessage), intermediary class_7471: the typed chat text.
package net.minecraft;

public record class_7471(String content) {
    public String method_44862() { return content; }
}
