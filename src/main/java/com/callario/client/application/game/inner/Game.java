/*
 * Groups the client's resource, HUD and entity managers behind one object that GameApplication
 * creates, initialises and ticks. The constructor builds all three with a back reference to this
 * Game. init and destroy run them in opposite orders, and simpleUpdate passes the frame time to
 * the HUD and entity managers.
 */
package com.callario.client.application.game.inner;

import com.callario.client.application.game.GameApplication;
import com.callario.client.application.game.SimpleUpdatable;
import com.callario.client.application.game.inner.entity.ClientEntityManager;
import com.callario.client.application.game.inner.hud.HudManager;
import com.callario.client.application.game.inner.resounce.ResourceManager;

import me.soldador.advanced.ini.Initer;

import org.jetbrains.annotations.NotNull;

public class Game implements Initer, SimpleUpdatable {

    @NotNull
    private final GameApplication gameApplication;

    @NotNull
    private final ResourceManager resourceManager;

    @NotNull
    private final HudManager hudManager;

    @NotNull
    private final ClientEntityManager clientEntityManager;

    /**
     * The managers are only built here and none is initialised until init, yet the entity
     * manager's listener already reads this Game through the back reference.
     */
    public Game(@NotNull GameApplication gameApplication) {
        this.gameApplication = gameApplication;
        this.resourceManager = new ResourceManager(this);
        this.hudManager = new HudManager(this);
        this.clientEntityManager = new ClientEntityManager(this);
    }

    @Override
    public void init() {
        this.resourceManager.init();
        this.hudManager.init();
        this.clientEntityManager.init();
    }

    @Override
    public void destroy() {
        // Reverse of the init order, so entities are torn down first and resources last.
        this.clientEntityManager.destroy();
        this.hudManager.destroy();
        this.resourceManager.destroy();
    }

    @Override
    public void simpleUpdate(float tpf) {
        // The resource manager has no per-frame step, and the HUD is updated before the entities.
        this.hudManager.simpleUpdate(tpf);
        this.clientEntityManager.simpleUpdate(tpf);
    }

    @NotNull
    public GameApplication getGameApplication() {
        return this.gameApplication;
    }

    @NotNull
    public ResourceManager getResourceManager() {
        return this.resourceManager;
    }

    @NotNull
    public HudManager getHudManager() {
        return this.hudManager;
    }

    @NotNull
    public ClientEntityManager getClientEntityManager() {
        return this.clientEntityManager;
    }
}
