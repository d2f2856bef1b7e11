/*
 * Builds the static world when constructed: a light blue background and a textured 50 by 50 ground
 * square on the root node, using GameApplication.instance, which must already be set. After that,
 * each update calls update on every entity in an id-keyed map.
 */
package com.callario.client.application.game.inner.scene;

import com.jme3.asset.AssetManager;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.renderer.ViewPort;
import com.jme3.scene.Geometry;
import com.jme3.scene.Mesh;
import com.jme3.scene.Node;
import com.jme3.scene.shape.RectangleMesh;
import com.jme3.texture.Texture;
import com.callario.client.application.game.GameApplication;
import com.callario.client.application.game.Updatable;
import com.callario.client.application.game.inner.entity.Entity3D;

import java.util.HashMap;
import java.util.Map;

import me.soldador.advanced.ini.Bean;
import me.soldador.advanced.ini.Initer;

@Bean
public class Scene implements Initer, Updatable {
  /**
   * The getter hands this map out live, so entities that callers put into it are updated from the
   * next update on; the setter swaps the whole map.
   */
  private Map<Integer, Entity3D> entityIdEntity3DMap = new HashMap<>();
  
  public Scene() {
    AssetManager assetManager = GameApplication.instance.getAssetManager();
    ViewPort viewPort = GameApplication.instance.getViewPort();
    Node rootNode = GameApplication.instance.getRootNode();
    viewPort.setBackgroundColor(
            new ColorRGBA(0.7f, 0.8f, 1f, 1.0f));
    
    Material mat = new Material(assetManager,
            "Common/MatDefs/Misc/Unshaded.j3md");
    Texture tex = assetManager.loadTexture("images/the_plane.png");
    mat.setTexture("ColorMap", tex);
    // RectangleMesh derives the fourth corner as B + C - A, here (25, 0, -25), so the square lies
    // flat at height 0, centred on the origin.
    Mesh planeMesh = new RectangleMesh(
            new Vector3f(-25, 0, 25),
            new Vector3f(25, 0, 25),
            new Vector3f(-25, 0, -25));
    Geometry plane = new Geometry("ground", planeMesh);
    plane.setMaterial(mat);
    rootNode.attachChild(plane);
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
