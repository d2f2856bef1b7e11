/*
 * Client-side player entity that only holds a jME Spatial. newInstance builds a Player from a
 * protocol Entity, and spawn and despawn do nothing, so the spatial changes only through
 * setSpatial.
 */
package com.callario.client.application.game.inner.entity;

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


    /**
     * Null until setSpatial assigns it, because neither constructor nor spawn sets it.
     */
    @Nullable private Spatial spatial;




    public Player(@NotNull Entity entity) {
        super(entity);
    }

    @Override
    public @NotNull ClientEntity newInstance(@NotNull Entity entity) {
        return new Player(entity);
    }

    @Override
    public void spawn(@NotNull Location location) {

    }

    @Override
    public void despawn() {

    }

    @Override
    public @Nullable Spatial getSpatial() {
        return spatial;
    }

    @Override
    public void setSpatial(@Nullable Spatial spatial) {
        this.spatial = spatial;
    }
}
