/*
 * Binds one event class to the list of consumers registered for it; the list passed in is stored
 * as given, and EventManager adds to and removes from it through the getter.
 */
package com.callario.protocol.event;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class EventHandler<T> {
    private final @NotNull Class<T> eventClass;
    private final @NotNull List<EventConsumer<T>> eventConsumerList;

    public EventHandler(
            @NotNull Class<T> eventClass,
            @NotNull List<EventConsumer<T>> eventConsumerList
    ) {
        this.eventClass = eventClass;
        this.eventConsumerList = eventConsumerList;
    }

    public @NotNull Class<T> getEventClass() {
        return this.eventClass;
    }

    public @NotNull List<EventConsumer<T>> getEventConsumerList() {
        return this.eventConsumerList;
    }
}
