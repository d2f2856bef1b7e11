/*
 * Points the camera at the player: the constructor turns off the fly-by camera and builds a
 * CameraFollow bound to the player's node, and simpleUpdate passes each frame's tpf on to it. The
 * user's Player3D must exist before construction. Keymap.onAnalog also writes the camera location.
 */
package com.callario.client.bootstrap.app.game.inner.user;

import com.jme3.math.Vector3f;
import com.callario.client.bootstrap.app.game.GameApplication;
import com.callario.client.bootstrap.app.game.inner.CameraFollow;

import me.soldador.advanced.ini.Bean;
import me.soldador.advanced.ini.Initer;

@Bean
public class CameraMan implements Initer {

    private final User user;

    private final CameraFollow cameraFollow;

    public CameraMan(User user) {
        this.user = user;

        //===
        var player3D = this.user.getPlayer3D();
        var playerNode = player3D.getNode();

        //===
        var camera = GameApplication.instance.getCamera();

        var flyByCamera = GameApplication.instance.getFlyByCamera();
        // Otherwise the default fly-by camera would also move and turn the camera through its own
        // input mappings.
        flyByCamera.setEnabled(false); // !important

        this.cameraFollow = new CameraFollow(
                camera,
                playerNode,
                new Vector3f(0.0f, 0.0f, 10.0f)
        );

    }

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
