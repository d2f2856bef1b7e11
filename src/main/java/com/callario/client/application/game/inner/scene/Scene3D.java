/*
 * Keeps an ordered list of Entity3D objects and updates each one in list order on every update
 * call; the list is handed out live and can be replaced whole.
 */
package com.callario.client.application.game.inner.scene;

import com.callario.client.application.game.Updatable;
import com.callario.client.application.game.inner.entity.Entity3D;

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
