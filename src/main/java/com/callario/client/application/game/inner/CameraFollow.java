package com.callario.client.application.game.inner;

import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;
import com.jme3.scene.Spatial;

public class CameraFollow {
    private Camera camera;
    private Spatial target;
    private Vector3f offset; // Дополнительный вектор смещения от цели
    /**
     * Stored but not read by any code here.
     */
    private float smoothTime = 0.6f; // Время плавного перехода

    public CameraFollow(Camera camera, Spatial target, Vector3f offset) {
        this.camera = camera;
        this.target = target;
        this.offset = offset;
    }

    // Метод для вычисления точки, отстоящей назад
    public static Vector3f calculatePointBehind(Spatial spatial, float distance) {
        // Получаем текущее положение объекта
        Vector3f position = spatial.getWorldTranslation();

        // Получаем кватернион вращения объекта
        Quaternion rotation = spatial.getWorldRotation();

        // Определяем направление "назад" (обычно это отрицательное значение по оси Z)
        Vector3f backwardDirection = rotation.mult(Vector3f.UNIT_Z).mult(-1);

        // Вычисляем новую точку, отстоящую назад на заданное расстояние
        // Returns a new vector; the spatial's own translation is left unchanged.
        return position.add(backwardDirection.mult(distance));
    }

    public void update(float tpf) {
    }
}
