package com.callario.client.bootstrap.app.game;

/**
 * Parameterless tick that GameApplication runs at its fixed 0.05 s step.
 */
public interface Updatable {

    void update();
}
