package com.callario.client.bootstrap.app.game.inner.entity;

import com.jme3.scene.Spatial;
import com.callario.protocol.entity.Entity;
import com.callario.protocol.location.Location;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.jetbrains.annotations.NotNull;

/**
 * Client-side view of a protocol entity with its scene spatial. Instances in the manager's type
 * map act as prototypes: newInstance builds a fresh entity for each spawned id.
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public abstract class ClientEntity {

    private @NotNull Entity entity;
    private @NotNull Spatial spatial;
    private int exp;

    public ClientEntity(@NotNull Entity entity) {
        this.entity = entity;
    }

    public abstract @NotNull ClientEntity newInstance(@NotNull Entity entity);

    public abstract void spawn(@NotNull Location location);

    public abstract void despawn();

    /**
     * Updates the scene position, where the entity has a spatial, and the stored location,
     * including yaw and pitch. Yaw and pitch are not applied to the spatial's rotation.
     */
    public void moveTo(float toX, float toY, float toZ, float toYaw, float toPitch) {
        Spatial spatial = getSpatial();
        if (spatial != null) spatial.setLocalTranslation(toX, toY, toZ);

        Location location = entity.getLocation();
        location.setX(toX);
        location.setY(toY);
        location.setZ(toZ);
        location.setYaw(toYaw);
        location.setPitch(toPitch);
    }

}
