/*
 * Keeps one prototype ClientEntity for each protocol entity type, plus the live client entities
 * keyed by server id. create copies a prototype for a received entity packet, spawns it at the
 * packet's location and files it under its id. delete despawns an entity and forgets it. The owned
 * ClientEntityListener calls both from network events between init and destroy.
 */
package com.callario.client.application.game.inner.entity;

import com.callario.client.application.game.SimpleUpdatable;
import com.callario.client.application.game.inner.Game;
import com.callario.client.application.game.inner.entity.flower.BluePetalEntity;
import com.callario.protocol.Protocol;
import com.callario.protocol.entity.Entity;
import com.callario.protocol.location.Location;

import java.util.HashMap;
import java.util.Map;

import me.soldador.advanced.ini.Initer;

import org.jetbrains.annotations.NotNull;

public class ClientEntityManager implements Initer, SimpleUpdatable {

    @NotNull
    private final Game game;

    /**
     * Only BLUE_PETAL and PLAYER have prototypes; create ignores entity packets of any other type.
     */
    @NotNull
    private final Map<Protocol.EntityType, ClientEntity> entityTypeClientEntityMap;

    /**
     * Entities currently spawned, keyed by the id from their spawn packet, with at most one per
     * id.
     */
    @NotNull
    private final Map<Integer, ClientEntity> clientEntityIdClientEntityMap;

    @NotNull
    private final ClientEntityListener clientEntityListener;

    public ClientEntityManager(@NotNull Game game) {
        this.game = game;
        this.entityTypeClientEntityMap = new HashMap<>();
        this.entityTypeClientEntityMap.put(Protocol.EntityType.BLUE_PETAL,
                new BluePetalEntity()
        );
        this.entityTypeClientEntityMap.put(Protocol.EntityType.PLAYER,
                new Player()
        );
        this.clientEntityIdClientEntityMap = new HashMap<>();
        // Built last, because its constructor reads the game through this manager.
        this.clientEntityListener = new ClientEntityListener(this);
    }

    @Override
    public void init() {
        this.clientEntityListener.init();
    }

    @Override
    public void destroy() {
        this.clientEntityListener.destroy();
    }

    @Override
    public void simpleUpdate(float tpf) {
    }

    public void create(@NotNull Protocol.EntityPacket entityPacket) {
        int id = entityPacket.getId();
        Protocol.EntityType entityType = entityPacket.getEntityType();
        Protocol.LocationPacket locationPacket = entityPacket.getLocationPacket();

        // Экземпляр из карты служит прототипом для новой сущности.
        ClientEntity clientEntity = this.entityTypeClientEntityMap.get(entityType);
        if(clientEntity == null) return;
        // The same Location goes to the Entity and to spawn, so moveTo, which overwrites the
        // entity's Location in place, changes the very object that spawn received.
        Location location = new Location(
                locationPacket.getX(),
                locationPacket.getY(),
                locationPacket.getZ(),
                locationPacket.getYaw(),
                locationPacket.getPitch()
        );
        Entity entity = new Entity(
                entityType,
                location
        );
        clientEntity = clientEntity.newInstance(entity);
        // Spawning comes before the map update. For two packets with id 5, the second entity is
        // spawned, put returns the first, and only then is the first despawned, leaving the second
        // under id 5.
        clientEntity.spawn(location);

        // A repeated id takes the entity it replaces off the scene.
        ClientEntity replaced = this.clientEntityIdClientEntityMap.put(id, clientEntity);
        if(replaced != null) replaced.despawn();

        System.out.println("Заспавнена сущность " + entityPacket + ".");
    }

    public void delete(int entityId) {
        ClientEntity clientEntity = this.clientEntityIdClientEntityMap.get(entityId);
        // An unknown id is a no-op; a known entity is despawned before it leaves the map.
        if(clientEntity == null) return;
        clientEntity.despawn();
        this.clientEntityIdClientEntityMap.remove(entityId);
        System.out.println("Задеспавнена сущность " + clientEntity + ".");
    }

    @NotNull
    public Game getGame() {
        return this.game;
    }

    @NotNull
    public Map<Protocol.EntityType, ClientEntity> getEntityTypeClientEntityMap() {
        return this.entityTypeClientEntityMap;
    }

    /**
     * Returns the live map, not a copy, and the move handler reads it directly.
     */
    @NotNull
    public Map<Integer, ClientEntity> getClientEntityIdClientEntityMap() {
        return this.clientEntityIdClientEntityMap;
    }

    @NotNull
    public ClientEntityListener getClientEntityListener() {
        return this.clientEntityListener;
    }
}
