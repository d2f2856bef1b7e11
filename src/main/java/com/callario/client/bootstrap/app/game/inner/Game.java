/*
 * Holds the game's resource, HUD and client-entity managers, builds each with a reference back to
 * this object, and drives their lifecycle as one unit. init starts resources first, then the HUD,
 * then entities; destroy runs the reverse order, so entities are torn down while the HUD and
 * resources they may use still exist. Each frame simpleUpdate forwards the time-per-frame to the
 * HUD and entity managers only.
 */
package com.callario.client.bootstrap.app.game.inner;

import com.callario.client.bootstrap.app.game.GameApplication;
import com.callario.client.bootstrap.app.game.SimpleUpdatable;
import com.callario.client.bootstrap.app.game.inner.entity.ClientEntityManager;
import com.callario.client.bootstrap.app.game.inner.hud.HudManager;
import com.callario.client.bootstrap.app.game.inner.resounce.ResourceManager;

import me.soldador.advanced.ini.Initer;

import org.jetbrains.annotations.NotNull;

public class Game implements Initer, SimpleUpdatable {

    private final @NotNull GameApplication gameApplication;
    private final @NotNull ResourceManager resourceManager;
    private final @NotNull HudManager hudManager;
    private final @NotNull ClientEntityManager clientEntityManager;

    /**
     * The managers receive this object before its constructor finishes, so any manager field
     * assigned after a given manager is still null while that manager is being built.
     */
    public Game(@NotNull GameApplication gameApplication) {
        this.gameApplication = gameApplication;
        this.resourceManager = new ResourceManager(this);
        this.hudManager = new HudManager(this);
        this.clientEntityManager = new ClientEntityManager(this);
    }

    @Override
    public void init() {
        resourceManager.init();
        hudManager.init();
        clientEntityManager.init();
    }

    @Override
    public void destroy() {
        clientEntityManager.destroy();
        hudManager.destroy();
        resourceManager.destroy();
    }

    @Override
    public void simpleUpdate(float tpf) {
        hudManager.simpleUpdate(tpf);
        clientEntityManager.simpleUpdate(tpf);
    }

    @NotNull
    public GameApplication getGameApplication() {
        return gameApplication;
    }

    @NotNull
    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    @NotNull
    public HudManager getHudManager() {
        return hudManager;
    }

    @NotNull
    public ClientEntityManager getClientEntityManager() {
        return clientEntityManager;
    }

}
