/*
 * Keeps an ordered list of entities and updates each one in list order on every update call. The
 * setter stores the caller's list itself, so the caller's later edits show up in the next update.
 */
package com.callario.client.application.game.scene;

import com.callario.client.application.game.Updatable;
import com.callario.client.application.game.entity.Entity3D;

import java.util.ArrayList;
import java.util.List;

public class Scene3D implements Updatable {

  private List<Entity3D> entity3DList = new ArrayList<>();

  @Override
  public void update() {
    for (Entity3D entity3D : entity3DList) {
      entity3D.update();
    }
  }

  public List<Entity3D> getEntity3DList() {
    return entity3DList;
  }

  public void setEntity3DList(List<Entity3D> entity3DList) {
    this.entity3DList = entity3DList;
  }
}
