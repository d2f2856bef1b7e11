/*
 * Wraps a scene node that is attached to the application's root node as soon as the object is
 * built. A 2D text label tied to the node shows a random number from 0 to 999. update passes on to
 * the label's own update.
 */
package com.callario.client.application.game.inner.entity;

import com.jme3.scene.Node;
import com.callario.client.application.game.GameApplication;
import com.callario.client.application.game.Updatable;
import com.callario.client.application.game.inner.util.Attached2DText;

import java.util.Random;

public class Entity3D implements Updatable {

    /**
     * Stays -1 until set through setEntityId.
     */
    private int entityId;
    private Node node;
    private Attached2DText attached2DText;

    public Entity3D(Node node) {
        this.entityId = -1;
        this.node = node;
        // GameApplication must already be constructed, because its static instance supplies the
        // root node.
        Node rootNode = GameApplication.instance.getRootNode();
        rootNode.attachChild(node);
        this.attached2DText = new Attached2DText(node,
                "Random=" + new Random().nextInt(1000));
    }

    @Override
    public void update() {
        this.attached2DText.update();
    }

    public int getEntityId() {
        return this.entityId;
    }

    public Node getNode() {
        return this.node;
    }

    public Attached2DText getAttached2DText() {
        return this.attached2DText;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public void setNode(Node node) {
        this.node = node;
    }

    public void setAttached2DText(Attached2DText attached2DText) {
        this.attached2DText = attached2DText;
    }
}
