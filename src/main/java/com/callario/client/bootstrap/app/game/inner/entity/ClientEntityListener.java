/*
 * Subscribes handlers for entity spawn, despawn, move, play-sound and entity-list packets on the
 * app-wide event manager, and routes each one into the entity manager or the sound resources. init
 * attaches the handlers and keeps every returned consumer in a list; destroy detaches exactly
 * those consumers, so init must run before destroy for anything to be removed. The game reference
 * is taken from the manager at construction, so the manager's game field must already be set when
 * this object is built.
 */
package com.callario.client.bootstrap.app.game.inner.entity;

import com.jme3.audio.AudioNode;
import com.callario.client.bootstrap.app.App;
import com.callario.client.bootstrap.app.game.inner.Game;
import com.callario.client.bootstrap.app.game.inner.resounce.ResourceManager;
import com.callario.client.bootstrap.app.game.inner.resounce.SoundResourceManager;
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

import lombok.Getter;

import me.soldador.advanced.ini.Initer;

import org.jetbrains.annotations.NotNull;

@Getter
public class ClientEntityListener implements Initer {

    private final @NotNull ClientEntityManager clientEntityManager;
    /**
     * Consumers returned by attach, kept so that destroy can detach the same instances.
     */
    private final @NotNull List<EventConsumer<?>> eventConsumerList;
    private final @NotNull Game game;

    public ClientEntityListener(@NotNull ClientEntityManager clientEntityManager) {
        this.clientEntityManager = clientEntityManager;
        this.eventConsumerList = new ArrayList<>();
        this.game = clientEntityManager.getGame();
    }

    @Override
    public void init() {
        // A spawn for an id that is already known replaces the map entry, and the old entity is
        // despawned.
        eventConsumerList.add(App.app.getEventManager().attach(SpawnEntityPacketReceivedEvent.class,
                new EventConsumer<>(event -> {
                    clientEntityManager.create(event.getPacket().getEntity());
                })));

        eventConsumerList.add(App.app.getEventManager().attach(DespawnEntityPacketReceivedEvent.class,
                new EventConsumer<>(event -> {
                    // delete ignores an id that has no live entity.
                    clientEntityManager.delete(event.getPacket().getEntityId());
                })));

        eventConsumerList.add(App.app.getEventManager().attach(MovePacketReceivedEvent.class,
                new EventConsumer<>(event -> {
                    Protocol.MovePacket packet = event.getPacket();

                    int entityId = packet.getEntityId();
                    float toX = packet.getToX();
                    float toY = packet.getToY();
                    float toZ = packet.getToZ();
                    float toYaw = packet.getToYaw();
                    float toPitch = packet.getToPitch();

                    Map<Integer, ClientEntity> clientEntityIdClientEntityMap = clientEntityManager.getClientEntityIdClientEntityMap();
                    // Moves for ids that were never spawned, or were already despawned, are
                    // dropped rather than buffered.
                    ClientEntity clientEntity = clientEntityIdClientEntityMap.get(entityId);
                    if (clientEntity == null) {
                        return;
                    }
                    clientEntity.moveTo(toX, toY, toZ, toYaw, toPitch);
                })));

        eventConsumerList.add(App.app.getEventManager().attach(PlaySoundPacketReceivedEvent.class,
                new EventConsumer<>(event -> {
                    Protocol.PlaySoundPacket packet = event.getPacket();

                    Protocol.SoundType soundType = packet.getSoundType();
                    Protocol.LocationPacket locationPacket = packet.getLocation();
                    float x = locationPacket.getX();
                    float y = locationPacket.getY();
                    float z = locationPacket.getZ();

                    float volume = packet.getVolume();
                    float pitch = packet.getPitch();

                    ResourceManager resourceManager = game.getResourceManager();
                    SoundResourceManager soundResourceManager = resourceManager.getSoundResourceManager();
                    Map<Protocol.SoundType, AudioNode> soundTypeAudioNodeMap = soundResourceManager.getSoundTypeAudioNodeMap();
                    // The map holds one template node per sound type; a type without a template
                    // plays nothing.
                    AudioNode audioNode = soundTypeAudioNodeMap.get(soundType);
                    if (audioNode == null) {
                        return;
                    }
                    // Cloning leaves the shared template untouched, so the volume, pitch and
                    // position from one packet do not leak into later plays of the same sound.
                    audioNode = audioNode.clone();
                    audioNode.setLooping(false);
                    audioNode.setPositional(false);
                    audioNode.setLocalTranslation(x, y, z);
                    audioNode.setVolume(volume);
                    audioNode.setPitch(pitch);
                    // playInstance starts a one-shot playback, so overlapping sounds of the same
                    // type can be heard together.
                    audioNode.playInstance();
                })));

        eventConsumerList.add(App.app.getEventManager().attach(EntityListPacketReceivedEvent.class,
                new EventConsumer<>(event -> {
                    Protocol.EntityListPacket packet = event.getPacket();

                    // Each listed entity goes through the same create path as a single spawn, so
                    // ids that are already present are replaced and unknown types are skipped.
                    packet.getEntityPacketList().forEach(clientEntityManager::create);
                })));
    }

    @Override
    public void destroy() {
        // Detaches each consumer that init stored; the list keeps its entries afterwards.
        for (EventConsumer<?> eventConsumer : eventConsumerList) {
            App.app.getEventManager().detach(eventConsumer);
        }
    }

}
