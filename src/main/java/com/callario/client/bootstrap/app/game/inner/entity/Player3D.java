/*
 * Extends the labelled scene entity with a separate player node, an optional animation composer,
 * and a camera target node that rides on the wrapped node. Its update adds nothing to the parent's
 * label refresh.
 */
package com.callario.client.bootstrap.app.game.inner.entity;

import com.jme3.anim.AnimComposer;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Player3D extends Entity3D {

    private @NotNull Node playerNode;
    private @NotNull Node cameraTargetNode;
    private @Nullable AnimComposer animComposer;

    public Player3D(Node node, @NotNull Node playerNode, @Nullable AnimComposer animComposer) {
        super(node);

        this.playerNode = playerNode;
        this.animComposer = animComposer;

        // As a child of the wrapped node, the target moves with it and sits 2 units above its
        // origin on the local Y axis.
        cameraTargetNode = new Node();
        node.attachChild(cameraTargetNode);
        cameraTargetNode.setLocalTranslation(new Vector3f(0, 2, 0));
    }

    @Override
    public void update() {
        super.update();
    }

    public @NotNull Node getPlayerNode() {
        return playerNode;
    }

    public @NotNull Node getCameraTargetNode() {
        return cameraTargetNode;
    }

    public @Nullable AnimComposer getAnimComposer() {
        return animComposer;
    }

    public void setPlayerNode(@NotNull Node playerNode) {
        // The setters for the non-null fields throw NullPointerException on null instead of
        // storing it; the animation composer setter accepts null.
        if (playerNode == null) {
            throw new NullPointerException("playerNode is marked non-null but is null");
        }
        this.playerNode = playerNode;
    }

    public void setCameraTargetNode(@NotNull Node cameraTargetNode) {
        if (cameraTargetNode == null) {
            throw new NullPointerException("cameraTargetNode is marked non-null but is null");
        }
        this.cameraTargetNode = cameraTargetNode;
    }

    public void setAnimComposer(@Nullable AnimComposer animComposer) {
        this.animComposer = animComposer;
    }
}
