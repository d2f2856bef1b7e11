/*
 * Keeps a list of 3D entities and calls update on each, in list order, whenever its own update is
 * called.
 */
package com.callario.client.bootstrap.app.game.inner.scene;

import com.callario.client.bootstrap.app.game.Updatable;
import com.callario.client.bootstrap.app.game.inner.entity.Entity3D;

import java.util.ArrayList;
import java.util.List;

public class Scene3D implements Updatable {

    private List<Entity3D> entity3DList = new ArrayList<>();

    @Override
    public void update() {
        for (var entity3D : entity3DList) {
            entity3D.update();
        }
    }

    public List<Entity3D> getEntity3DList() {
        return entity3DList;
    }

    /**
     * The list is stored by reference, so the caller's later changes to it affect update.
     */
    public void setEntity3DList(List<Entity3D> entity3DList) {
        this.entity3DList = entity3DList;
    }

}
