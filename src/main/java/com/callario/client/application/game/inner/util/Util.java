package com.callario.client.application.game.inner.util;

import com.jme3.asset.AssetManager;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Box;

public class Util {

    /**
     * A node holding a unit cube in one plain colour: the body shown for another player.
     */
    public static Node createCube(AssetManager assetManager) {
        // Unshaded ignores lights, so the orange looks the same from every side.
        Material material = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
        material.setColor("Color", ColorRGBA.Orange);
        // Half-extents of 0.5 give a cube one unit on each side, centred on the node's origin.
        Geometry geometry = new Geometry("cube", new Box(0.5f, 0.5f, 0.5f));
        geometry.setMaterial(material);
        Node node = new Node();
        node.attachChild(geometry);
        return node;
    }
}
