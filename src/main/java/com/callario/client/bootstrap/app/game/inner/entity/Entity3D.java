/*
 * Wraps a scene node with a floating text label and keeps the label updated each tick;
 * constructing one immediately attaches the node to the application's root node.
 */
package com.callario.client.bootstrap.app.game.inner.entity;

import com.jme3.scene.Node;
import com.callario.client.bootstrap.app.game.GameApplication;
import com.callario.client.bootstrap.app.game.Updatable;
import com.callario.client.bootstrap.app.game.inner.util.Attached2DText;

import java.util.Random;

public class Entity3D implements Updatable {

    /**
     * Stays -1 until setEntityId is called, because the constructor never assigns it.
     */
    private int entityId = -1;

    private Node node;
    private Attached2DText attached2DText;

    public Entity3D(Node node) {
        this.node = node;
        Node rootNode = GameApplication.instance.getRootNode();
        rootNode.attachChild(node);

        // The label text carries a random number from 0 to 999.
        attached2DText = new Attached2DText(node, "Random=" + new Random().nextInt(1000));
    }

    @Override
    public void update() {
        attached2DText.update();
    }

    public int getEntityId() {
        return entityId;
    }

    public Node getNode() {
        return node;
    }

    public Attached2DText getAttached2DText() {
        return attached2DText;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    /**
     * Only swaps the field; the root node and the label were set up with the earlier node.
     */
    public void setNode(Node node) {
        this.node = node;
    }

    public void setAttached2DText(Attached2DText attached2DText) {
        this.attached2DText = attached2DText;
    }
}
