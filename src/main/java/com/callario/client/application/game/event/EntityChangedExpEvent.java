/*
 * Event carrying an entity with its experience before and after a change; ExpHudListener builds it
 * after storing the new value on the entity and publishes it through the event manager.
 */
package com.callario.client.application.game.event;

import com.callario.client.application.game.entity.ClientEntity;

import org.jetbrains.annotations.NotNull;

public class EntityChangedExpEvent {

    private @NotNull ClientEntity clientEntity;
    private int currentExp;
    private int newExp;

    public EntityChangedExpEvent(@NotNull ClientEntity clientEntity, int currentExp, int newExp) {
        this.clientEntity = clientEntity;
        this.currentExp = currentExp;
        this.newExp = newExp;
    }

    public @NotNull ClientEntity getClientEntity() {
        return clientEntity;
    }

    public int getCurrentExp() {
        return currentExp;
    }

    public int getNewExp() {
        return newExp;
    }

    public void setClientEntity(@NotNull ClientEntity clientEntity) {
        // Only the entity setter checks for null; the two int fields accept any value, including a
        // new value equal to the current one.
        if (clientEntity == null)
            throw new NullPointerException("clientEntity is marked non-null but is null");
        this.clientEntity = clientEntity;
    }

    public void setCurrentExp(int currentExp) {
        this.currentExp = currentExp;
    }

    public void setNewExp(int newExp) {
        this.newExp = newExp;
    }

}
