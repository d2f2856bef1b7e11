/*
 * Fixed-step hook with no time argument; GameApplication ticks the Ini beans that implement it.
 */
package com.callario.client.application.game;

public interface Updatable {

    void update();

}
