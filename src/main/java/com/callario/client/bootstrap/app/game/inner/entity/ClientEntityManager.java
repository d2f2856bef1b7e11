/*
 * Creates, tracks and removes client-side entities by server id, building each one from a
 * prototype registered per entity type. The listener built in the constructor feeds packets into
 * create and delete. init and destroy only attach and detach that listener, and simpleUpdate does
 * nothing.
 */
package com.callario.client.bootstrap.app.game.inner.entity;

import com.callario.client.bootstrap.app.game.SimpleUpdatable;
import com.callario.client.bootstrap.app.game.inner.Game;
import com.callario.client.bootstrap.app.game.inner.entity.flower.BluePetalEntity;
import com.callario.protocol.Protocol;
import com.callario.protocol.entity.Entity;
import com.callario.protocol.location.Location;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;

import me.soldador.advanced.ini.Initer;

import org.jetbrains.annotations.NotNull;

@Getter
public class ClientEntityManager implements Initer, SimpleUpdatable {

    private final @NotNull Game game;
    /**
     * One prototype per type, used only to call newInstance; the prototypes themselves are not
     * spawned here.
     */
    private final @NotNull Map<Protocol.EntityType, ClientEntity> entityTypeClientEntityMap;
    /**
     * Live entities keyed by the server-assigned id from the packet.
     */
    private final @NotNull Map<Integer, ClientEntity> clientEntityIdClientEntityMap;
    private final @NotNull ClientEntityListener clientEntityListener;

    public ClientEntityManager(@NotNull Game game) {
        this.game = game;
        this.entityTypeClientEntityMap = new HashMap<>();
        this.entityTypeClientEntityMap.put(Protocol.EntityType.BLUE_PETAL, new BluePetalEntity());
        this.entityTypeClientEntityMap.put(Protocol.EntityType.PLAYER, new Player());
        this.clientEntityIdClientEntityMap = new HashMap<>();
        // Built last because its constructor reads the game from this manager.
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

    public void create(@NotNull Protocol.EntityPacket entityPacket) {
        int id = entityPacket.getId();
        Protocol.EntityType entityType = entityPacket.getEntityType();

        Protocol.LocationPacket locationPacket = entityPacket.getLocationPacket();
        // Prototype instance registered for this entity type
        ClientEntity clientEntity = entityTypeClientEntityMap.get(entityType);
        if (clientEntity == null) {
            // Packets of an unregistered type are dropped silently, before anything is created or
            // logged.
            return;
        }

        Location location = new Location(
                locationPacket.getX(), locationPacket.getY(), locationPacket.getZ(),
                locationPacket.getYaw(), locationPacket.getPitch()
        );
        // The packet id is not put on the Entity; it serves only as the map key below.
        Entity entity = new Entity(entityType, location);
        clientEntity = clientEntity.newInstance(entity);
        // The new entity is spawned before it enters the map, so a replaced entity is despawned
        // after its successor is already on the scene.
        clientEntity.spawn(location);

        // A repeated id takes the entity it replaces off the scene.
        ClientEntity replaced = clientEntityIdClientEntityMap.put(id, clientEntity);
        if (replaced != null) replaced.despawn();

        System.out.println("Заспавнена сущность " + entityPacket + ".");
    }

    public void delete(int entityId) {
        ClientEntity clientEntity = clientEntityIdClientEntityMap.get(entityId);
        if (clientEntity == null) {
            return;
        }

        // Despawn happens before removal; an unknown id returns without logging.
        clientEntity.despawn();
        clientEntityIdClientEntityMap.remove(entityId);

        System.out.println("Задеспавнена сущность " + clientEntity + ".");
    }

}
