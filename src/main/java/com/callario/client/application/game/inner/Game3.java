/*
 * Fixed-step bean that advances the user and then the scene on each update; GameApplication
 * collects it as an Updatable from the Ini container it scans with this class.
 */
package com.callario.client.application.game.inner;

import com.callario.client.application.game.Updatable;
import com.callario.client.application.game.inner.scene.Scene;
import com.callario.client.application.game.inner.user.User;

import me.soldador.advanced.ini.Bean;
import me.soldador.advanced.ini.Initer;

@Bean
public class Game3 implements Initer, Updatable {

    private final User user;
    private final Scene scene;

    public Game3(User user, Scene scene) {
        this.user = user;
        this.scene = scene;
    }

    @Override
    public void update() {
        user.update();
        scene.update();

    }

    public User getUser() {
        return user;
    }

    public Scene getScene() {
        return scene;
    }
}
