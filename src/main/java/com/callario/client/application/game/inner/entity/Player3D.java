/*
 * Holds the scene pieces of a 3D player on top of the node kept by Entity3D: a separate player
 * model node, an optional animation composer, and a camera target node that the constructor
 * creates and attaches to the entity node. update adds nothing beyond the parent's update. The
 * setters for the two non-null nodes throw NullPointerException on null, while the animation
 * composer may be null or replaced freely.
 */
package com.callario.client.application.game.inner.entity;

import com.jme3.anim.AnimComposer;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Player3D extends Entity3D {


    @NotNull private Node playerNode;
    @NotNull private Node cameraTargetNode;
    /**
     * Null when no composer is supplied, so callers of getAnimComposer must check before use.
     */
    @Nullable private AnimComposer animComposer;



    // constructor

    public Player3D(Node node, @NotNull Node playerNode, @Nullable AnimComposer animComposer) {
        super(node);
        this.playerNode = playerNode;
        this.animComposer = animComposer;

        // The camera target is attached to the node, not to playerNode, so it moves with the whole
        // entity, two units up, and does not turn with the model.
        this.cameraTargetNode = new Node();
        node.attachChild(cameraTargetNode);
        // The translation is local, so the offset stays relative to node wherever node moves.
        cameraTargetNode.setLocalTranslation(new Vector3f(0.0f, 2.0f, 0.0f));
    }



    // methods

    @Override
    public void update() {
        super.update();
    }



    // getters

    @NotNull
    public Node getPlayerNode() {
        return playerNode;
    }

    @NotNull
    public Node getCameraTargetNode() {
        return cameraTargetNode;
    }

    @Nullable
    public AnimComposer getAnimComposer() {
        return animComposer;
    }



    // setters

    public void setPlayerNode(@NotNull Node playerNode) {
        // Enforces the @NotNull annotation at runtime, since the annotation alone does not stop a
        // null argument.
        if (playerNode == null) {
            throw new NullPointerException("playerNode is marked non-null but is null");
        }
        this.playerNode = playerNode;
    }

    public void setCameraTargetNode(@NotNull Node cameraTargetNode) {
        if (cameraTargetNode == null) {
            throw new NullPointerException("cameraTargetNode is marked non-null but is null");
        }
        // Only the field is replaced: the old target stays attached to node and the new one is not
        // attached, so the caller handles the scene graph.
        this.cameraTargetNode = cameraTargetNode;
    }

    public void setAnimComposer(@Nullable AnimComposer animComposer) {
        this.animComposer = animComposer;
    }
}
