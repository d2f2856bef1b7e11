/*
 * Keeps the live client entities by protocol id and builds them from network entities. At
 * construction it stores one prototype for each supported type, blue petal and player. create
 * finds the prototype by type, asks it for a new instance, spawns that instance at the entity's
 * location and stores it under the id. delete despawns an entry and removes it. Packet handling
 * lives in the listener this class owns; init attaches it and destroy detaches it.
 */
package com.callario.client.application.game.entity;

import com.callario.client.application.SimpleUpdatable;
import com.callario.client.application.game.Game;
import com.callario.client.application.game.entity.flower.BluePetalEntity;
import com.callario.protocol.entity.Entity;
import com.callario.protocol.entity.EntityType;
import com.callario.protocol.location.Location;

import java.util.HashMap;
import java.util.Map;

import me.soldador.advanced.ini.Initer;

import org.jetbrains.annotations.NotNull;

public class ClientEntityManager implements Initer, SimpleUpdatable {

	@NotNull private final Game game;
	@NotNull private final Map<EntityType, ClientEntity> entityTypeClientEntityMap;
	@NotNull private final Map<Integer, ClientEntity> clientEntityIdClientEntityMap;
	@NotNull private final ClientEntityListener clientEntityListener;

	public ClientEntityManager(@NotNull Game game) {
		this.game = game;
		this.entityTypeClientEntityMap = new HashMap<>();
		this.entityTypeClientEntityMap.put(EntityType.BLUE_PETAL, new BluePetalEntity());
		this.entityTypeClientEntityMap.put(EntityType.PLAYER, new Player());
		this.clientEntityIdClientEntityMap = new HashMap<>();
		// Built last because the listener's constructor reads the game, and the game's event
		// manager, back through getGame.
		this.clientEntityListener = new ClientEntityListener(this);
	}

	@Override
	public void init() {
		clientEntityListener.init();
	}

	@Override
	public void destroy() {
		clientEntityListener.destroy();
	}

	@Override
	public void simpleUpdate(float tpf) {
	}

	public void create(@NotNull Entity entity) {
		int id = entity.getId();
		EntityType entityType = entity.getEntityType();
		Location location = entity.getLocation();

		ClientEntity clientEntity = entityTypeClientEntityMap.get(entityType);

		// A type with no registered prototype is ignored and never enters the id map, so later
		// moves or despawns for that id do nothing.
		if (clientEntity == null) return;

		ClientEntity spawnedClientEntity = clientEntity.newInstance(entity);
		// Spawning happens before the map is updated, so with a repeated id the new entity is
		// already on the scene when the old one is despawned.
		spawnedClientEntity.spawn(location);

		// A repeated id takes the entity it replaces off the scene.
		ClientEntity replaced = clientEntityIdClientEntityMap.put(id, spawnedClientEntity);
		if (replaced != null) replaced.despawn();

		// Logs each successful spawn to standard output.
		System.out.println("Заспавнена сущность " + entity + ".");
	}

	public void delete(int entityId) {
		ClientEntity clientEntity = clientEntityIdClientEntityMap.get(entityId);

		if (clientEntity == null) return;

		clientEntity.despawn();

		// Removal comes after despawn, so the entity is still in the map while its despawn runs.
		clientEntityIdClientEntityMap.remove(entityId);
		System.out.println("Задеспавнена сущность " + clientEntity + ".");
	}

	@NotNull
	public Game getGame() {
		return game;
	}

	@NotNull
	public Map<EntityType, ClientEntity> getEntityTypeClientEntityMap() {
		return entityTypeClientEntityMap;
	}

	@NotNull
	public Map<Integer, ClientEntity> getClientEntityIdClientEntityMap() {
		return clientEntityIdClientEntityMap;
	}

	@NotNull
	public ClientEntityListener getClientEntityListener() {
		return clientEntityListener;
	}
}
