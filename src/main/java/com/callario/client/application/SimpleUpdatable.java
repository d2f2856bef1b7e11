/*
 * Lets a component be advanced each frame with a time-per-frame value.
 */
package com.callario.client.application;

public interface SimpleUpdatable {

	void simpleUpdate(final float tpf);
}
