/*
 * Renders a blue petal entity in the 3D scene. spawn takes the petal model from the game's
 * resource manager, clones it, places the copy at the given location and attaches it to the root
 * node. despawn detaches the spatial that spawn stored, so it depends on spawn having run first.
 * newInstance wraps a protocol entity in a fresh instance.
 */
package com.callario.client.bootstrap.app.game.inner.entity.flower;

import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.callario.client.bootstrap.app.game.GameApplication;
import com.callario.client.bootstrap.app.game.inner.Game;
import com.callario.client.bootstrap.app.game.inner.entity.ClientEntity;
import com.callario.client.bootstrap.app.game.inner.resounce.ResourceManager;
import com.callario.protocol.entity.Entity;
import com.callario.protocol.location.Location;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Getter
@Setter
@ToString
@NoArgsConstructor
public class BluePetalEntity extends ClientEntity {

    /**
     * Null until spawn assigns the attached clone; despawn uses this same reference to detach it.
     */
    private @Nullable Spatial spatial;

    public BluePetalEntity(@NotNull Entity entity) {
        super(entity);
    }

    @Override
    public @NotNull ClientEntity newInstance(@NotNull Entity entity) {
        return new BluePetalEntity(entity);
    }

    @Override
    public void spawn(@NotNull Location location) {
        Game game = GameApplication.instance.getGame();
        ResourceManager resourceManager = game.getResourceManager();
        spatial = resourceManager.getBluePetaliumSpatial();
        // A clone gives each petal its own node, because in jME attaching one spatial again moves
        // it from its old parent. The resource manager's copy is left out of the scene graph.
        spatial = spatial.clone();
        spatial.setLocalTranslation(location.getX(), location.getY(), location.getZ());
        Node rootNode = GameApplication.instance.getRootNode();
        rootNode.attachChild(spatial);
    }

    @Override
    public void despawn() {
        Node rootNode = GameApplication.instance.getRootNode();
        rootNode.detachChild(spatial);
    }

}
