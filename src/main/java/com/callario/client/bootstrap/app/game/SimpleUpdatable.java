/*
 * Callback invoked once per rendered frame with that frame's duration tpf.
 */
package com.callario.client.bootstrap.app.game;

public interface SimpleUpdatable {

    void simpleUpdate(float tpf);
}
