// Stand-in for Fabric API's EventFactory (net.fabricmc.fabric.api.event.EventFactory): builds array-backed events.
package net.fabricmc.fabric.api.event;

import java.util.function.Function;

public final class EventFactory {
    private EventFactory() {}

    /** The invoker factory gets the current listeners array and returns the invoker that calls them. */
    public static <T> Event<T> createArrayBacked(Class<? super T> type, Function<T[], T> invokerFactory) {
        return new Event<>(type, invokerFactory);
    }
}
