/*
 * Per-frame hook that takes tpf, the seconds since the previous frame.
 */
package com.callario.client.application.game;

public interface SimpleUpdatable {

    void simpleUpdate(float tpf);

}
