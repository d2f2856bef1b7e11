/*
 * Hands the camera to a CameraFollow that tracks the user's player node at offset (0, 0, 10). The
 * constructor needs the user's Player3D and GameApplication.instance in place, and simpleUpdate
 * must then be called each frame with the frame time.
 */
package com.callario.client.application.game.inner.user;

import com.jme3.input.FlyByCamera;
import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;
import com.jme3.scene.Node;
import com.callario.client.application.game.GameApplication;
import com.callario.client.application.game.inner.CameraFollow;
import com.callario.client.application.game.inner.entity.Player3D;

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
    
    Camera camera = GameApplication.instance.getCamera();
    FlyByCamera flyByCamera = GameApplication.instance.getFlyByCamera();
    
    // Switched off so jME's built-in free-fly controls no longer move the same camera that the
    // follower drives.
    flyByCamera.setEnabled(false);
    
    cameraFollow = new CameraFollow(
            camera,
            playerNode,
            new Vector3f(0, 0, 10f));
  }
  
  public void simpleUpdate (float tpf) {
    // This method will be called each frame
    cameraFollow.update(tpf);
  }
  
  public User getUser() {
    return user;
  }
  
  public CameraFollow getCameraFollow() {
    return cameraFollow;
  }
}
