// Stand-in for Fabric API's ServerMessageEvents (net.fabricmc.fabric.api.message.v1): only ALLOW_CHAT_MESSAGE.
package net.fabricmc.fabric.api.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_2556;
import net.minecraft.class_3222;
import net.minecraft.class_7471;

public final class ServerMessageEvents {
    private ServerMessageEvents() {}

    // The chat message is broadcast only when every listener allows it.
    public static final Event<AllowChatMessage> ALLOW_CHAT_MESSAGE = EventFactory.createArrayBacked(AllowChatMessage.class,
            listeners -> (message, sender, params) -> {
                for (AllowChatMessage listener : listeners) {
                    if (!listener.allowChatMessage(message, sender, params)) return false;
                }
                return true;
            });

    @FunctionalInterface
    public interface AllowChatMessage {
        boolean allowChatMessage(class_7471 message, class_3222 sender, class_2556.class_7602 params);
    }
}
