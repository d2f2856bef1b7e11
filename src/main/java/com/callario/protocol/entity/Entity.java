/*
 * Mutable holder for an entity's id, Protocol.EntityType and Location with getters, null-checked
 * setters and a readable toString.
 */
package com.callario.protocol.entity;

import com.callario.protocol.Protocol;
import com.callario.protocol.location.Location;

import org.jetbrains.annotations.NotNull;

public class Entity {
    private int id;
    private @NotNull Protocol.EntityType entityType;
    private @NotNull Location location;

    public Entity(int id, @NotNull Protocol.EntityType entityType, @NotNull Location location) {
        this.id = id;
        this.entityType = entityType;
        this.location = location;
    }

    /**
     * The id is left at its default of 0 here.
     */
    public Entity(@NotNull Protocol.EntityType entityType, @NotNull Location location) {
        this.entityType = entityType;
        this.location = location;
    }

    /**
     * Leaves entityType and location null even though they are annotated non-null, so their
     * getters return null until the setters run.
     */
    public Entity() {
    }

    public int getId() {
        return this.id;
    }

    public @NotNull Protocol.EntityType getEntityType() {
        return this.entityType;
    }

    public @NotNull Location getLocation() {
        return this.location;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setEntityType(@NotNull Protocol.EntityType entityType) {
        // The setters reject null explicitly, since the annotation alone does not stop a null at
        // runtime.
        if (entityType == null) {
            throw new NullPointerException("entityType is marked non-null but is null");
        }
        this.entityType = entityType;
    }

    public void setLocation(@NotNull Location location) {
        if (location == null) {
            throw new NullPointerException("location is marked non-null but is null");
        }
        this.location = location;
    }

    @Override
    public String toString() {
        return "Entity(id=" + getId() + ", entityType=" + getEntityType() + ", location=" + getLocation() + ")";
    }
}
