/*
 * Client-side entity that shows a blue petal model in the 3D scene. spawn takes the model held by
 * the game's resource manager, clones it, places the copy at the given location and attaches it
 * under the application root node. despawn detaches whatever spatial the field holds, so it
 * removes the copy made by the last spawn unless setSpatial replaced it.
 */
package com.callario.client.application.game.entity.flower;

import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.callario.client.application.Application;
import com.callario.client.application.game.Game;
import com.callario.client.application.game.entity.ClientEntity;
import com.callario.client.application.game.resounce.ResourceManager;
import com.callario.protocol.entity.Entity;
import com.callario.protocol.location.Location;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BluePetalEntity extends ClientEntity {

    private @Nullable Spatial spatial;

    public BluePetalEntity(@NotNull Entity entity) {
        super(entity);
    }

    @Override
    public @NotNull ClientEntity newInstance(@NotNull Entity entity) {
        // Returns a new petal wrapping the given protocol entity rather than this instance, so
        // each call yields a separate object with no spatial yet.
        return new BluePetalEntity(entity);
    }

    @Override
    public void spawn(@NotNull Location location) {

        Game game = Application.instance.getGame();
        ResourceManager resourceManager = game.getResourceManager();

        spatial = resourceManager.getBluePetaliumSpatial();
        // Cloning gives each entity its own scene node, so moving or detaching this copy leaves
        // the resource manager's model and other petals untouched.
        spatial = spatial.clone();
        spatial.setLocalTranslation(location.getX(), location.getY(), location.getZ());

        Node rootNode = Application.instance.getRootNode();

        rootNode.attachChild(spatial);

    }

    @Override
    public void despawn() {

        Node rootNode = Application.instance.getRootNode();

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

    public BluePetalEntity() {
    }

    @Override
    public String toString() {
        return "BluePetalEntity(spatial=" + this.getSpatial() + ")";
    }
}
