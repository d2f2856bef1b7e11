package com.callario.client.application.game;

import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;
import com.jme3.scene.Spatial;

/**
 * Holds a camera, a target spatial and an offset for following; update does nothing yet, so the
 * camera is never moved here.
 */
public class CameraFollow {

	private Camera camera;
	private Spatial target;
	private Vector3f offset;
	private float smoothTime;

	public CameraFollow(Camera camera, Spatial target, Vector3f offset) {
		this.smoothTime = 0.6f;
		this.camera = camera;
		this.target = target;
		this.offset = offset;
	}

	public void update(float tpf) {
	}

	/**
	 * Returns the world point lying distance units behind the spatial along its rotated -Z axis.
	 */
	public static Vector3f calculatePointBehind(Spatial spatial, float distance) {
		// Получаем позицию и ориентацию spatial в мире
		Vector3f position = spatial.getWorldTranslation();
		// An unrotated spatial at (0,0,0) with distance 5 gives (0,0,-5).
		Quaternion rotation = spatial.getWorldRotation();

		// Переводим локальную ось +Z в мировые координаты и разворачиваем её назад
		Vector3f backwardDirection = rotation.mult(Vector3f.UNIT_Z).mult(-1);

		// Вычисляем точку позади spatial, отодвигаясь от позиции по вектору "назад"
		return position.add(backwardDirection.mult(distance));
	}
}
