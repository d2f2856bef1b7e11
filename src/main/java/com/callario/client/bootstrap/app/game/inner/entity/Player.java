package com.callario.client.bootstrap.app.game.inner.entity;

import com.jme3.scene.Spatial;
import com.callario.protocol.entity.Entity;
import com.callario.protocol.location.Location;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Player declares its own spatial field, which hides the one in ClientEntity. The inherited moveTo
 * reads it through getSpatial().
 */
@Getter
@Setter
@NoArgsConstructor
@ToString
public class Player extends ClientEntity {

    private @Nullable Spatial spatial;

    public Player(@NotNull Entity entity) {
        super(entity);
    }

    @Override
    public @NotNull ClientEntity newInstance(@NotNull Entity entity) {
        return new Player(entity);
    }

    /**
     * Spawning and despawning create no scene objects for players yet.
     */
    @Override
    public void spawn(@NotNull Location location) {

    }

    @Override
    public void despawn() {

    }

}
