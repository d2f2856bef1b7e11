/*
 * Pairs a Consumer with an EventPriority and orders consumers by the priority's numeric value.
 * EventManager sorts each handler's consumer list with this ordering before dispatch. Consumers
 * built without a priority get NORMAL.
 */
package com.callario.protocol.event;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public class EventConsumer<T> implements Comparable<EventConsumer<T>> {
    private @NotNull EventPriority eventPriority;
    private @NotNull Consumer<T> consumer;

    public EventConsumer(@NotNull EventPriority eventPriority, @NotNull Consumer<T> consumer) {
        this.eventPriority = eventPriority;
        this.consumer = consumer;
    }

    public EventConsumer(@NotNull Consumer<T> consumer) {
        this(EventPriority.NORMAL, consumer);
    }

    @Override
    public int compareTo(@NotNull EventConsumer<T> otherEventConsumer) {
        EventPriority otherEventPriority = otherEventConsumer.getEventPriority();
        int otherPriority = otherEventPriority.getPriority();
        int priority = getEventPriority().getPriority();

        // Ascending order: a consumer with priority 1 compared to one with priority 5 gives -1, so
        // the lower number sorts, and therefore runs, first.
        return Integer.compare(priority, otherPriority);
    }

    public @NotNull EventPriority getEventPriority() {
        return this.eventPriority;
    }

    public @NotNull Consumer<T> getConsumer() {
        return this.consumer;
    }

    public void setEventPriority(@NotNull EventPriority eventPriority) {
        // Explicit null checks back the non-null annotations on the setters.
        if (eventPriority == null) {
            throw new NullPointerException("eventPriority is marked non-null but is null");
        }
        this.eventPriority = eventPriority;
    }

    public void setConsumer(@NotNull Consumer<T> consumer) {
        if (consumer == null) {
            throw new NullPointerException("consumer is marked non-null but is null");
        }
        this.consumer = consumer;
    }
}
