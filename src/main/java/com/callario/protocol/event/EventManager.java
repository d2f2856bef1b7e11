/*
 * Registry of event handlers, one per exact event class, that dispatches events to consumers.
 * attach finds or creates the handler for a class and keeps its consumers sorted by priority.
 * detach removes a consumer. invoke calls the consumers of every handler whose class is the
 * event's class or one of its supertypes.
 */
package com.callario.protocol.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

public class EventManager {
    private final @NotNull List<EventHandler<?>> eventHandlerList;

    public EventManager() {
        this.eventHandlerList = new ArrayList<>();
    }

    // Консьюмер добавляется к обработчику именно этого класса ивента.
    public <T> @NotNull EventConsumer<T> attach(
            @NotNull Class<T> eventClass,
            @NotNull EventConsumer<T> eventConsumer
    ) {
        EventHandler<T> eventHandler = null;
        // Linear scan, so the cost of attach grows with the number of distinct event classes.
        for (EventHandler<?> candidateHandler : eventHandlerList) {
            Class<?> handledClass = candidateHandler.getEventClass();
            // Each event class keeps its own list, so a subclass consumer never receives a sibling
            // type's event through its supertype's list.
            if (handledClass.equals(eventClass)) {
                eventHandler = (EventHandler<T>) candidateHandler;
                break;
            }
        }

        if (eventHandler == null) {
            eventHandler = new EventHandler<>(eventClass, new ArrayList<>());
            eventHandlerList.add(eventHandler);
        }
        List<EventConsumer<T>> eventConsumerList = eventHandler.getEventConsumerList();
        eventConsumerList.add(eventConsumer);
        // Collections.sort is stable, so consumers with equal priority keep their attach order;
        // re-sorting on each attach keeps the list ordered for invoke.
        Collections.sort(eventConsumerList);
        return eventConsumer;
    }

    public <T> void detach(@NotNull EventConsumer<T> eventConsumer) {
        for (EventHandler<?> eventHandler : eventHandlerList) {
            List<? extends EventConsumer<?>> eventConsumerList = eventHandler.getEventConsumerList();
            // Stops after the first list that removes it; removal uses equals, which EventConsumer
            // does not override, so only the same instance matches.
            if (eventConsumerList.remove(eventConsumer)) break;
        }
    }

    /**
     * Every matching handler is invoked, in the order the handlers were created.
     */
    public <T> void invoke(@NotNull T event) {
        for (EventHandler<?> eventHandler : eventHandlerList) {
            Class<?> eventClass = eventHandler.getEventClass();
            // An event of type B that extends A matches both the B and the A handler; priorities
            // are compared only within one handler, not across handlers.
            if (eventClass.isAssignableFrom(event.getClass())) {
                EventHandler<T> typedHandler = (EventHandler<T>) eventHandler;
                List<EventConsumer<T>> eventConsumerList = typedHandler.getEventConsumerList();
                for (EventConsumer<T> eventConsumer : eventConsumerList) {
                    Consumer<T> consumer = eventConsumer.getConsumer();
                    // An exception thrown by a consumer leaves invoke immediately, so the
                    // consumers and handlers after it are not called.
                    consumer.accept(event);
                }
            }
        }
    }

    public @NotNull List<EventHandler<?>> getEventHandlerList() {
        return this.eventHandlerList;
    }
}
