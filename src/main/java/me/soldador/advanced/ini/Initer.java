package me.soldador.advanced.ini;

/**
 * A part with a life cycle: init() after it is built, destroy() when it is taken down. Both do
 * nothing unless the part needs them.
 */
public interface Initer {

    /**
     * Empty defaults let an implementation override only the hook it uses.
     */
    default void init() {
    }

    default void destroy() {
    }
}
