package com.callario.client.application.game.inner.entity.flower;

import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.callario.client.application.game.GameApplication;
import com.callario.client.application.game.inner.Game;
import com.callario.client.application.game.inner.entity.ClientEntity;
import com.callario.client.application.game.inner.resounce.ResourceManager;
import com.callario.protocol.entity.Entity;
import com.callario.protocol.location.Location;

import lombok.NoArgsConstructor;
import lombok.ToString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Client entity BluePetalEntity.
 * Extends ClientEntity to implement a client entity.
 *
 * @see ClientEntity
 */
@NoArgsConstructor
@ToString
public class BluePetalEntity extends ClientEntity {


    // spatial worked with jme 3D engine for load the 3D model

    @Nullable private Spatial spatial;


    // constructor

    public BluePetalEntity(@NotNull Entity entity) {
        super(entity);
    }



    // abstract methods implement

    /**
     * @return new instance of the entity
     */
    @Override
    public @NotNull ClientEntity newInstance(@NotNull Entity entity) {
        return new BluePetalEntity(entity);
    }

    /**
     * Every spawn attaches a fresh copy of the shared loaded model at the given position.
     */
    @Override
    public void spawn(@NotNull Location location) {
        Game game = GameApplication.instance.getGame();
        ResourceManager resourceManager = game.getResourceManager();
        this.spatial = resourceManager.getBluePetaliumSpatial();

        // set as this entity spatial a clone from loaded spatial model
        this.spatial = this.spatial.clone();

        // set position at the entity spatial
        this.spatial.setLocalTranslation(location.getX(), location.getY(), location.getZ());

        // added to root node
        Node rootNode = GameApplication.instance.getRootNode();
        rootNode.attachChild(spatial);
    }

    /**
     * Detaches only the spatial from the last spawn; calling this before spawn passes a null
     * spatial.
     */
    @Override
    public void despawn() {
        // remove from root node
        Node rootNode = GameApplication.instance.getRootNode();
        rootNode.detachChild(spatial);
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
