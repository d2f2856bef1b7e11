package com.callario.protocol.event;

/**
 * Order in which consumers of one event run: a lower number runs first.
 */
public enum EventPriority {
    /**
     * Values sort ascending: HIGH (0) runs before NORMAL (1) and LOW (2).
     */
    HIGH(0),
    NORMAL(1),
    LOW(2);

    private final int priority;

    EventPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return this.priority;
    }
}
