/*
 * Base for client-side entities. An instance made with the no-arg constructor acts as a per-type
 * prototype, and its newInstance builds the real object around a protocol Entity. moveTo places
 * the spatial and writes the coordinates, yaw and pitch into the entity's Location; yaw and pitch
 * are not applied to the spatial.
 */
package com.callario.client.application.game.entity;

import com.jme3.scene.Spatial;
import com.callario.protocol.entity.Entity;
import com.callario.protocol.location.Location;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.jetbrains.annotations.NotNull;

@Getter
@Setter
@NoArgsConstructor
@ToString
public abstract class ClientEntity {

	@NotNull private Entity entity;
	@NotNull private Spatial spatial;
	private int exp;

	public ClientEntity(@NotNull Entity entity) {
		this.entity = entity;
	}

	@NotNull
	public abstract ClientEntity newInstance(@NotNull Entity entity);

	public abstract void spawn(@NotNull Location location);

	public abstract void despawn();

	public void moveTo(float toX, float toY, float toZ, float toYaw, float toPitch) {
		spatial.setLocalTranslation(toX, toY, toZ);

		Location location = entity.getLocation();
		location.setX(toX);
		location.setY(toY);
		location.setZ(toZ);
		location.setYaw(toYaw);
		location.setPitch(toPitch);
	}
}
