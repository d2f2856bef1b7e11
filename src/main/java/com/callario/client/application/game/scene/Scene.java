/*
 * Sets up the static world when constructed and keeps the live entities keyed by integer id. The
 * constructor reads the asset manager, view port and root node from Application.instance, so that
 * must be set first. It paints the background light blue and attaches one textured, unlit ground
 * square at y = 0. Each update call forwards to every entity in the map, in the HashMap's
 * unspecified order.
 */
package com.callario.client.application.game.scene;

import com.jme3.asset.AssetManager;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.renderer.ViewPort;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.RectangleMesh;
import com.jme3.texture.Texture;
import com.callario.client.application.Application;
import com.callario.client.application.game.Updatable;
import com.callario.client.application.game.entity.Entity3D;

import java.util.HashMap;
import java.util.Map;

import me.soldador.advanced.ini.Bean;
import me.soldador.advanced.ini.Initer;

@Bean
public class Scene implements Initer, Updatable {

  private Map<Integer, Entity3D> entityIdEntity3DMap = new HashMap<>();

  public Scene() {
    AssetManager assetManager = Application.instance.getAssetManager();
    ViewPort viewPort = Application.instance.getViewPort();
    Node rootNode = Application.instance.getRootNode();

    viewPort.setBackgroundColor(new ColorRGBA(0.7f, 0.8f, 1f, 1f));

    Material material = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
    Texture texture = assetManager.loadTexture("images/the_plane.png");
    material.setTexture("ColorMap", texture);

    // RectangleMesh takes corners A, B and C and places D at B + C - A, here (25, 0, -25), giving
    // a 50 by 50 square centred on the origin in the XZ plane.
    Geometry geometry = new Geometry("ground",
        new RectangleMesh(
            new Vector3f(-25, 0, 25),
            new Vector3f(25, 0, 25),
            new Vector3f(-25, 0, -25)));
    geometry.setMaterial(material);
    rootNode.attachChild(geometry);

  }

  @Override
  public void update() {
    entityIdEntity3DMap.values().forEach(Entity3D::update);
  }

  public Map<Integer, Entity3D> getEntityIdEntity3DMap() {
    return entityIdEntity3DMap;
  }

  public void setEntityIdEntity3DMap(Map<Integer, Entity3D> entityIdEntity3DMap) {
    this.entityIdEntity3DMap = entityIdEntity3DMap;
  }
}
