package com.callario.client.application.game.user;

import com.jme3.input.FlyByCamera;
import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;
import com.jme3.scene.Node;
import com.callario.client.application.Application;
import com.callario.client.application.game.CameraFollow;
import com.callario.client.application.game.entity.Player3D;

import me.soldador.advanced.ini.Bean;
import me.soldador.advanced.ini.Initer;

@Bean
public class CameraMan implements Initer {

  private final User user;

  private final CameraFollow cameraFollow;

  public CameraMan(User user) {
    this.user = user;

    Player3D player3D = this.user.getPlayer3D();
    Node playerNode = player3D.getNode();

    Camera camera = Application.instance.getCamera();

    //Disable the default flyby camera
    FlyByCamera flyByCamera = Application.instance.getFlyByCamera();
    // Must stay off, or its own mouse and key handling moves the same camera CameraFollow drives.
    flyByCamera.setEnabled(false);

    cameraFollow = new CameraFollow(
        camera,
        playerNode,
        new Vector3f(0, 0, 10));

  }

  /**
   * This is the update loop for the camera rig
   *
   * @param tpf the time per frame value needed for smoothing and frame rate independence
   */
  public void simpleUpdate(float tpf) {
    cameraFollow.update(tpf);
  }

  public User getUser() {
    return user;
  }

  public CameraFollow getCameraFollow() {
    return cameraFollow;
  }
}
