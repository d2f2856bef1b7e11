/*
 * Connects incoming protocol packets to the client entity manager and the sound cache. init
 * registers one NORMAL-priority consumer each for spawn, despawn, move, play-sound and entity-list
 * packets on the game's event manager. It keeps every returned consumer so that destroy can detach
 * the same objects. Spawn and list packets go through the manager's create, despawns go through
 * delete, and moves are applied directly to the entity found in the manager's id map. The
 * constructor reads the game and its event manager from the entity manager, so the manager must
 * already hold its game.
 */
package com.callario.client.application.game.entity;

import com.jme3.audio.AudioNode;
import com.callario.client.application.game.Game;
import com.callario.client.application.game.resounce.ResourceManager;
import com.callario.client.application.game.resounce.SoundResourceManager;
import com.callario.protocol.entity.Entity;
import com.callario.protocol.event.EventConsumer;
import com.callario.protocol.event.EventManager;
import com.callario.protocol.event.EventPriority;
import com.callario.protocol.location.Location;
import com.callario.protocol.packet.DespawnEntityPacket;
import com.callario.protocol.packet.EntityListPacket;
import com.callario.protocol.packet.MovePacket;
import com.callario.protocol.packet.SpawnEntityPacket;
import com.callario.protocol.sound.PlaySoundPacket;
import com.callario.protocol.sound.SoundType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.soldador.advanced.ini.Initer;

import org.jetbrains.annotations.NotNull;

public class ClientEntityListener implements Initer {

	@NotNull private final ClientEntityManager clientEntityManager;
	@NotNull private final List<EventConsumer<?>> eventConsumerList;
	@NotNull private final Game game;
	@NotNull private final EventManager eventManager;

	public ClientEntityListener(@NotNull ClientEntityManager clientEntityManager) {
		this.clientEntityManager = clientEntityManager;
		this.eventConsumerList = new ArrayList<>();
		this.game = this.clientEntityManager.getGame();
		this.eventManager = game.getEventManager();
	}

	@Override
	public void init() {
		// A spawn for an id already in the map despawns the old entry and takes its place.
		eventConsumerList.add(eventManager.attach(SpawnEntityPacket.class, new EventConsumer<>(EventPriority.NORMAL, spawnEntityPacket -> {
			Entity entity = spawnEntityPacket.getEntity();

			clientEntityManager.create(entity);
		})));
		eventConsumerList.add(eventManager.attach(DespawnEntityPacket.class, new EventConsumer<>(EventPriority.NORMAL, despawnEntityPacket -> {
			int entityId = despawnEntityPacket.getEntityId();

			Map<Integer, ClientEntity> clientEntityIdClientEntityMap = clientEntityManager.getClientEntityIdClientEntityMap();
			ClientEntity clientEntity = clientEntityIdClientEntityMap.get(entityId);

			// delete does nothing for an id the map does not hold, so a despawn for an unknown or
			// already removed entity is ignored.
			clientEntityManager.delete(entityId);
		})));
		eventConsumerList.add(eventManager.attach(MovePacket.class, new EventConsumer<>(EventPriority.NORMAL, movePacket -> {
			int entityId = movePacket.getEntityId();
			float toX = movePacket.getToX();
			float toY = movePacket.getToY();
			float toZ = movePacket.getToZ();
			float toYaw = movePacket.getToYaw();
			float toPitch = movePacket.getToPitch();

			Map<Integer, ClientEntity> clientEntityIdClientEntityMap = clientEntityManager.getClientEntityIdClientEntityMap();
			ClientEntity clientEntity = clientEntityIdClientEntityMap.get(entityId);

			// An id with no entry is skipped instead of raising. This includes an entity whose
			// type had no prototype when it was created.
			if (clientEntity == null) return;

			clientEntity.moveTo(toX, toY, toZ, toYaw, toPitch);
		})));

		eventConsumerList.add(eventManager.attach(PlaySoundPacket.class, new EventConsumer<>(EventPriority.NORMAL, playSoundPacket -> {
			SoundType soundType = playSoundPacket.getSoundType();
			Location location = playSoundPacket.getLocation();
			float x = location.getX();
			float y = location.getY();
			float z = location.getZ();
			float volume = playSoundPacket.getVolume();
			float pitch = playSoundPacket.getPitch();

			ResourceManager resourceManager = game.getResourceManager();
			SoundResourceManager soundResourceManager = resourceManager.getSoundResourceManager();
			Map<SoundType, AudioNode> soundTypeAudioNodeMap = soundResourceManager.getSoundTypeAudioNodeMap();
			AudioNode audioNode = soundTypeAudioNodeMap.get(soundType);

			// A sound type with no cached node is skipped without any message.
			if (audioNode == null) return;
			// Cloning leaves the cached template unchanged, so this packet's volume, pitch and
			// position do not carry over to the next play of the same sound.
			audioNode = audioNode.clone();

			audioNode.setLooping(false);
			audioNode.setPositional(false);
			audioNode.setLocalTranslation(x, y, z);
			audioNode.setVolume(volume);
			audioNode.setPitch(pitch);

			// playInstance starts a separate one-shot instance, so several packets for the same
			// sound can play on top of each other.
			audioNode.playInstance();
		})));

		eventConsumerList.add(eventManager.attach(EntityListPacket.class, new EventConsumer<>(EventPriority.NORMAL, entityListPacket -> {
			List<Entity> entityList = entityListPacket.getEntityList();

			// Each listed entity takes the same create path as a single spawn. A duplicate id,
			// whether inside the list or already known, replaces the earlier entry.
			for (Entity entity : entityList) {
				clientEntityManager.create(entity);
			}
		})));
	}

	@Override
	public void destroy() {
		// Detaches exactly the consumers that init registered; if init never ran, the list is
		// empty and nothing is detached.
		for (EventConsumer<?> eventConsumer : eventConsumerList) {
			eventManager.detach(eventConsumer);
		}
	}

	@NotNull
	public ClientEntityManager getClientEntityManager() {
		return clientEntityManager;
	}

	@NotNull
	public List<EventConsumer<?>> getEventConsumerList() {
		return eventConsumerList;
	}

	@NotNull
	public Game getGame() {
		return game;
	}

	@NotNull
	public EventManager getEventManager() {
		return eventManager;
	}
}
