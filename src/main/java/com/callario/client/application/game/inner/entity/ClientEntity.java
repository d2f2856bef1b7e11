/*
 * Base for client-side entities, pairing the protocol Entity that holds type and location with the
 * scene Spatial that shows it. ClientEntityManager keeps one instance per type as a prototype.
 * newInstance makes a fresh object for a received entity, spawn places it and despawn removes it,
 * while moveTo keeps the scene and the data in step.
 */
package com.callario.client.application.game.inner.entity;

import com.jme3.scene.Spatial;
import com.callario.protocol.entity.Entity;
import com.callario.protocol.location.Location;

import org.jetbrains.annotations.NotNull;

public abstract class ClientEntity {

    @NotNull
    private Entity entity;
    @NotNull
    private Spatial spatial;
    private int exp;

    /**
     * Leaves entity and spatial unset; an instance made this way can still serve for newInstance,
     * but moveTo needs the entity set first.
     */
    public ClientEntity() {
    }

    public ClientEntity(@NotNull Entity entity) {
        this.entity = entity;
    }

    @NotNull
    public abstract ClientEntity newInstance(@NotNull Entity entity);

    public abstract void spawn(@NotNull Location location);

    public abstract void despawn();

    /**
     * Moves the scene node, where the entity has one, and overwrites the stored Location in place,
     * so anyone holding that Location sees the change.
     */
    public void moveTo(float toX, float toY, float toZ, float toYaw, float toPitch) {
        Spatial spatial = getSpatial();
        // The spatial may still be unset despite the annotation, and then only the location data
        // is updated.
        if (spatial != null) spatial.setLocalTranslation(toX, toY, toZ);
        Location location = this.entity.getLocation();
        location.setX(toX);
        location.setY(toY);
        location.setZ(toZ);
        location.setYaw(toYaw);
        location.setPitch(toPitch);
    }

    @NotNull
    public Entity getEntity() {
        return this.entity;
    }

    @NotNull
    public Spatial getSpatial() {
        return this.spatial;
    }

    public int getExp() {
        return this.exp;
    }

    public void setEntity(@NotNull Entity entity) {
        if (entity == null) {
            throw new NullPointerException("entity is marked non-null but is null");
        }
        this.entity = entity;
    }

    public void setSpatial(@NotNull Spatial spatial) {
        if (spatial == null) {
            throw new NullPointerException("spatial is marked non-null but is null");
        }
        this.spatial = spatial;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    @Override
    public String toString() {
        return "ClientEntity(entity=" + getEntity() + ", spatial=" + getSpatial() + ", exp=" + getExp() + ")";
    }

}
