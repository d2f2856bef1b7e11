/*
 * Subscribes to five packet events on the application's event manager and turns each into a change
 * on the client. Spawns, despawns and moves go to ClientEntityManager, entity lists create every
 * entry, and sound packets play a copy of a preloaded audio node. Each subscription returned by
 * attach is kept so destroy can detach it. init must run once before destroy, because a second
 * call would subscribe every handler again.
 */
package com.callario.client.application.game.inner.entity;

import com.jme3.audio.AudioNode;
import com.callario.client.application.Application;
import com.callario.client.application.game.inner.Game;
import com.callario.client.application.game.inner.resounce.ResourceManager;
import com.callario.client.application.game.inner.resounce.SoundResourceManager;
import com.callario.protocol.Protocol;
import com.callario.protocol.event.EventConsumer;
import com.callario.protocol.eventlist.impl.DespawnEntityPacketReceivedEvent;
import com.callario.protocol.eventlist.impl.EntityListPacketReceivedEvent;
import com.callario.protocol.eventlist.impl.MovePacketReceivedEvent;
import com.callario.protocol.eventlist.impl.PlaySoundPacketReceivedEvent;
import com.callario.protocol.eventlist.impl.SpawnEntityPacketReceivedEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.soldador.advanced.ini.Initer;

import org.jetbrains.annotations.NotNull;

public class ClientEntityListener implements Initer {

    @NotNull
    private final ClientEntityManager clientEntityManager;
    @NotNull
    private final List<EventConsumer<?>> eventConsumerList;
    @NotNull
    private final Game game;

    public ClientEntityListener(@NotNull ClientEntityManager clientEntityManager) {
        this.clientEntityManager = clientEntityManager;
        this.eventConsumerList = new ArrayList<>();
        // Read from the manager once and used by the sound handler to reach the resource managers.
        this.game = this.clientEntityManager.getGame();
    }

    @Override
    public void init() {
        // Each attach result is stored rather than dropped, since detach needs that same consumer
        // object.
        this.eventConsumerList.add(Application.app.getEventManager().attach(
                SpawnEntityPacketReceivedEvent.class, new EventConsumer<>((event) -> {
                    // A repeated spawn for the same id despawns the earlier entity and replaces it.
                    this.clientEntityManager.create(event.getPacket().getEntity());
                })
        ));
        this.eventConsumerList.add(Application.app.getEventManager().attach(
                DespawnEntityPacketReceivedEvent.class, new EventConsumer<>((event) -> {
                    // A despawn for an unknown id does nothing, because delete returns early.
                    this.clientEntityManager.delete(event.getPacket().getEntityId());
                })
        ));
        this.eventConsumerList.add(Application.app.getEventManager().attach(
                MovePacketReceivedEvent.class, new EventConsumer<>((event) -> {
                    Protocol.MovePacket packet = event.getPacket();
                    int entityId  = packet.getEntityId();
                    float toX = packet.getToX();
                    float toY = packet.getToY();
                    float toZ = packet.getToZ();
                    float toYaw = packet.getToYaw();
                    float toPitch = packet.getToPitch();
                    // Reads the manager's live id map, so a move for an id that was never spawned,
                    // or is already despawned, is dropped.
                    Map<Integer, ClientEntity> clientEntityIdClientEntityMap = this.clientEntityManager.getClientEntityIdClientEntityMap();
                    ClientEntity clientEntity = clientEntityIdClientEntityMap.get(entityId);
                    if(clientEntity == null) return;
                    // Updates both the spatial and the entity's stored Location with the packet's
                    // values.
                    clientEntity.moveTo(toX, toY, toZ, toYaw, toPitch);
                })
        ));
        this.eventConsumerList.add(Application.app.getEventManager().attach(
                PlaySoundPacketReceivedEvent.class, new EventConsumer<>((event) -> {
                    Protocol.PlaySoundPacket packet = event.getPacket();
                    Protocol.SoundType soundType = packet.getSoundType();
                    Protocol.LocationPacket locationPacket = packet.getLocation();
                    float x = locationPacket.getX();
                    float y = locationPacket.getY();
                    float z = locationPacket.getZ();
                    float volume = packet.getVolume();
                    float pitch = packet.getPitch();
                    ResourceManager resourceManager = this.game.getResourceManager();
                    SoundResourceManager soundResourceManager = resourceManager.getSoundResourceManager();
                    Map<Protocol.SoundType, AudioNode> soundTypeAudioNodeMap = soundResourceManager.getSoundTypeAudioNodeMap();
                    AudioNode audioNode = soundTypeAudioNodeMap.get(soundType);
                    // A sound type with no loaded node is ignored.
                    if(audioNode == null) return;
                    // Cloned so that the volume and pitch set below change only this copy and not
                    // the node kept in the sound map.
                    audioNode = audioNode.clone();
                    audioNode.setLooping(false);
                    // Non-positional, so the volume heard is the packet's value wherever the
                    // listener is.
                    audioNode.setPositional(false);
                    audioNode.setLocalTranslation(x, y, z);
                    audioNode.setVolume(volume);
                    audioNode.setPitch(pitch);
                    // playInstance starts a one-shot copy, so several sounds of the same type can
                    // overlap.
                    audioNode.playInstance();
                })
        ));
        this.eventConsumerList.add(Application.app.getEventManager().attach(
                EntityListPacketReceivedEvent.class, new EventConsumer<>((event) -> {
                    Protocol.EntityListPacket packet = event.getPacket();
                    // Every entry goes through create, so types with no prototype are skipped and
                    // a repeated id replaces the earlier entity.
                    packet.getEntityPacketList().forEach(this.clientEntityManager::create);
                })
        ));
    }

    @Override
    public void destroy() {
        // Detaches each consumer stored by init from the same event manager.
        for(EventConsumer<?> eventConsumer : this.eventConsumerList) {
            Application.app.getEventManager().detach(eventConsumer);
        }
    }

    @NotNull
    public ClientEntityManager getClientEntityManager() {
        return this.clientEntityManager;
    }

    @NotNull
    public List<EventConsumer<?>> getEventConsumerList() {
        return this.eventConsumerList;
    }

    @NotNull
    public Game getGame() {
        return this.game;
    }
}
