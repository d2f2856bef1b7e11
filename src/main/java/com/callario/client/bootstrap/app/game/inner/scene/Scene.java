/*
 * Builds the static backdrop when constructed: a light blue background on the main viewport and a
 * textured ground square attached to the root node. Afterwards it holds entities by integer id,
 * and each update call runs update on every Entity3D in that map.
 */
package com.callario.client.bootstrap.app.game.inner.scene;

import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.shape.RectangleMesh;
import com.callario.client.bootstrap.app.game.GameApplication;
import com.callario.client.bootstrap.app.game.Updatable;
import com.callario.client.bootstrap.app.game.inner.entity.Entity3D;

import java.util.HashMap;
import java.util.Map;

import me.soldador.advanced.ini.Bean;
import me.soldador.advanced.ini.Initer;

@Bean
public class Scene implements Initer, Updatable {

    private Map<Integer, Entity3D> entityIdEntity3DMap = new HashMap<>();

    public Scene() {
        var assetManager = GameApplication.instance.getAssetManager();
        var viewPort = GameApplication.instance.getViewPort();
        var rootNode = GameApplication.instance.getRootNode();

        //===
        // sky
        viewPort.setBackgroundColor(new ColorRGBA(0.70f, 0.80f, 1.00f, 1.0f));

        //===
        // ground
        Material material = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
        // Unshaded ignores lighting, so the ground texture shows at full brightness with no lights
        // in the scene.
        material.setTexture("ColorMap", assetManager.loadTexture("images/the_plane.png"));

        //===
        Geometry geometry = new Geometry(
                "ground",
                new RectangleMesh(
                        new Vector3f(-25, 0, 25),
                        new Vector3f(25, 0, 25),
                        new Vector3f(-25, 0, -25)
                )
        );
        // RectangleMesh takes corners A, B and C and derives D as B + C - A, here (25, 0, 25) +
        // (-25, 0, -25) - (-25, 0, 25) = (25, 0, -25), a 50 by 50 square on the y = 0 plane.
        geometry.setMaterial(material);
        rootNode.attachChild(geometry);
    }

    @Override
    public void update() {
        // Entity3D.update must not add or remove entries here, or the HashMap iteration may throw
        // ConcurrentModificationException.
        entityIdEntity3DMap.values().forEach(Entity3D::update);
    }

    public Map<Integer, Entity3D> getEntityIdEntity3DMap() {
        return entityIdEntity3DMap;
    }

    /**
     * The given map is stored by reference, so later changes the caller makes to it show up in
     * update.
     */
    public void setEntityIdEntity3DMap(Map<Integer, Entity3D> entityIdEntity3DMap) {
        this.entityIdEntity3DMap = entityIdEntity3DMap;
    }

}
