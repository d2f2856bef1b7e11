/*
 * Stores a position as five plain floats: x, y and z, plus yaw and pitch. Each has its own getter
 * and setter, so any code that holds a reference can change it in place. No setter checks or wraps
 * its value, so a yaw of 450 is kept as 450.
 */
package com.callario.protocol.location;

/**
 * Mutable position of an entity: coordinates and the yaw and pitch it faces.
 */
public class Location {
    private float x;
    private float y;
    private float z;
    private float yaw;
    private float pitch;

    public Location(float x, float y, float z, float yaw, float pitch) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public float getZ() {
        return this.z;
    }

    public float getYaw() {
        return this.yaw;
    }

    public float getPitch() {
        return this.pitch;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setZ(float z) {
        this.z = z;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    @Override
    public String toString() {
        // Lists the fields in constructor order, for example Location(x=1.0, y=0.0, z=2.0,
        // yaw=90.0, pitch=0.0).
        return "Location(x=" + x + ", y=" + y + ", z=" + z + ", yaw=" + yaw + ", pitch=" + pitch + ")";
    }
}
