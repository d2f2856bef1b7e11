/*
 * Carries one exp change of a client entity: the entity, the exp it held before the change, and
 * the value it now holds.
 */
package com.callario.client.bootstrap.app.game.inner.event;

import com.callario.client.bootstrap.app.game.inner.entity.ClientEntity;

import lombok.Getter;
import lombok.Setter;

import org.jetbrains.annotations.NotNull;

@Getter
@Setter
public class EntityChangedExpEvent {

    private @NotNull ClientEntity clientEntity;
    /**
     * Old value, read before the entity's exp is overwritten.
     */
    private int currentExp;
    private int newExp;

    public EntityChangedExpEvent(@NotNull ClientEntity clientEntity, int currentExp, int newExp) {
        this.clientEntity = clientEntity;
        this.currentExp = currentExp;
        this.newExp = newExp;
    }

}
