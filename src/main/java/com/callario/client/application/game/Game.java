/*
 * Owns one client game session. The constructor creates a fresh event manager, then the resource,
 * HUD and client-entity managers, and hands each of them this object so they can reach one another
 * through the getters. init starts the managers in that same order, and destroy stops them in
 * reverse order. Each frame, simpleUpdate passes the time step to the HUD and then to the entity
 * manager; the resource manager gets no per-frame call.
 */
package com.callario.client.application.game;

import com.callario.client.application.Application;
import com.callario.client.application.SimpleUpdatable;
import com.callario.client.application.game.entity.ClientEntityManager;
import com.callario.client.application.game.hud.HudManager;
import com.callario.client.application.game.resounce.ResourceManager;
import com.callario.protocol.event.EventManager;

import me.soldador.advanced.ini.Initer;

import org.jetbrains.annotations.NotNull;

public class Game implements Initer, SimpleUpdatable {

	@NotNull private final Application application;
	@NotNull private final EventManager eventManager;
	@NotNull private final ResourceManager resourceManager;
	@NotNull private final HudManager hudManager;
	@NotNull private final ClientEntityManager clientEntityManager;

	public Game(@NotNull Application application) {
		this.application = application;
		// This must exist before the entity manager is built, because that manager's constructor
		// creates a listener that calls getEventManager right away.
		this.eventManager = new EventManager();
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
	public void simpleUpdate(final float tpf) {
		hudManager.simpleUpdate(tpf);
		clientEntityManager.simpleUpdate(tpf);
	}

	@NotNull
	public Application getApplication() {
		return application;
	}

	@NotNull
	public EventManager getEventManager() {
		return eventManager;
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
