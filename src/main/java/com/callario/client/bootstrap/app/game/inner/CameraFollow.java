package com.callario.client.bootstrap.app.game.inner;

import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;
import com.jme3.scene.Spatial;

public class CameraFollow {

    private Camera camera;
    private Spatial target;
    private Vector3f offset;
    private float smoothTime = 0.6f;

    public CameraFollow(Camera camera, Spatial target, Vector3f offset) {
        this.camera = camera;
        this.target = target;
        this.offset = offset;
    }

    /**
     * Returns a point `distance` units opposite the spatial's world-space local +Z axis, measured
     * from its world position. A negative distance gives a point in front instead.
     */
    public static Vector3f calculatePointBehind(Spatial spatial, float distance) {
        // Получаем текущие координаты объекта
        Vector3f position = spatial.getWorldTranslation();

        // Получаем ориентацию (вращение) объекта
        Quaternion rotation = spatial.getWorldRotation();

        // Направление "назад" относительно объекта (развёрнутая локальная ось Z)
        Vector3f backwardDirection = rotation.mult(Vector3f.UNIT_Z).mult(-1);

        // Вычисляем точку позади объекта на заданном расстоянии
        return position.add(backwardDirection.mult(distance));
    }

    /**
     * Called every frame with the frame time; it leaves the camera untouched.
     */
    public void update(float tpf) {
    }

}
