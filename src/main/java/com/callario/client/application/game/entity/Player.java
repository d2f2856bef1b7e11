/*
 * Client entity for players; its spawn and despawn leave the scene unchanged. It declares its own
 * nullable spatial field, and the overridden getter and setter read and write that field rather
 * than the one inherited from ClientEntity.
 */
package com.callario.client.application.game.entity;

import com.jme3.scene.Spatial;
import com.callario.protocol.entity.Entity;
import com.callario.protocol.location.Location;

import lombok.NoArgsConstructor;
import lombok.ToString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@NoArgsConstructor
@ToString
public class Player extends ClientEntity {

	@Nullable private Spatial spatial;

	public Player(@NotNull Entity entity) {
		super(entity);
	}

	@Override
	@NotNull
	public ClientEntity newInstance(@NotNull Entity entity) {
		return new Player(entity);
	}

	@Override
	public void spawn(@NotNull Location location) {
	}

	@Override
	public void despawn() {
	}

	@Override
	@Nullable
	public Spatial getSpatial() {
		return spatial;
	}

	@Override
	public void setSpatial(@Nullable Spatial spatial) {
		this.spatial = spatial;
	}
}
