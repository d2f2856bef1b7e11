/*
 * Event object carrying a client entity with its experience before and after a change, so handlers
 * can compare the two values. ExpHudListener fills it with the old value read from the entity and
 * the new value taken from the packet.
 */
package com.callario.client.application.game.inner.event;

import com.callario.client.application.game.inner.entity.ClientEntity;

import org.jetbrains.annotations.NotNull;

public class EntityChangedExpEvent {


    @NotNull private ClientEntity clientEntity;
    /**
     * Value the entity held before the change. For example, currentExp 40 and newExp 55 mean a
     * gain of 15.
     */
    private int currentExp;
    private int newExp;


    // constructor

    public EntityChangedExpEvent(@NotNull ClientEntity clientEntity, int currentExp, int newExp) {
        this.clientEntity = clientEntity;
        this.currentExp = currentExp;
        this.newExp = newExp;
    }



    // getters

    @NotNull
    public ClientEntity getClientEntity() {
        return clientEntity;
    }

    public int getCurrentExp() {
        return currentExp;
    }

    public int getNewExp() {
        return newExp;
    }



    // setters

    public void setClientEntity(@NotNull ClientEntity clientEntity) {
        if (clientEntity == null) {
            throw new NullPointerException("clientEntity is marked non-null but is null");
        }
        this.clientEntity = clientEntity;
    }

    public void setCurrentExp(int currentExp) {
        this.currentExp = currentExp;
    }

    public void setNewExp(int newExp) {
        this.newExp = newExp;
    }
}
