/*
 * Bean that advances the user and then the scene on each update call, and exposes both
 * collaborators it receives in its constructor.
 */
package com.callario.client.bootstrap.app.game.inner;

import com.callario.client.bootstrap.app.game.Updatable;
import com.callario.client.bootstrap.app.game.inner.scene.Scene;
import com.callario.client.bootstrap.app.game.inner.user.User;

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

    /**
     * The order is fixed: the user is updated before the scene on every tick.
     */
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
