/*
 * Builds the shared KryoNetty configuration: one thread, input and output buffer sizes of 4096,
 * and the maximum output size set to -1. It also registers every location, entity, sound and
 * packet type that travels over the connection. Each register call returns the same builder, so
 * the chain produces a single configured instance.
 */
package com.callario.protocol;

import com.callario.kryonetty.kryo.KryoNetty;
import com.callario.protocol.entity.Entity;
import com.callario.protocol.entity.EntityType;
import com.callario.protocol.location.Location;
import com.callario.protocol.packet.AuthenticatePacket;
import com.callario.protocol.packet.AuthenticatedPacket;
import com.callario.protocol.packet.DespawnEntityPacket;
import com.callario.protocol.packet.EntityListPacket;
import com.callario.protocol.packet.ExpChangePacket;
import com.callario.protocol.packet.HeartbeatPacket;
import com.callario.protocol.packet.MovePacket;
import com.callario.protocol.packet.NotAuthenticatedPacket;
import com.callario.protocol.packet.OnlinePlayerListPacket;
import com.callario.protocol.packet.PlayerAttackPacket;
import com.callario.protocol.packet.PlayerInfo;
import com.callario.protocol.packet.PlayerJoinPacket;
import com.callario.protocol.packet.PlayerQuitPacket;
import com.callario.protocol.packet.SpawnEntityPacket;
import com.callario.protocol.sound.PlaySoundPacket;
import com.callario.protocol.sound.SoundType;

public class CallarioProtocol {

  public static KryoNetty build() {
    // If these registrations reach Kryo in call order, its default sequential ids make this order
    // part of the wire format. Both peers then need the same classes in the same order, and
    // inserting or moving an entry changes the ids of everything after it.
    return new KryoNetty()
            .threadSize(1)
            .inputSize(4096)
            .outputSize(4096)
            .maxOutputSize(-1)
            .register(Location.class)
            .register(EntityType.class)
            .register(Entity.class)
            .register(SpawnEntityPacket.class)
            .register(DespawnEntityPacket.class)
            .register(PlayerAttackPacket.class)
            .register(SoundType.class)
            .register(PlaySoundPacket.class)
            .register(EntityListPacket.class)
            .register(ExpChangePacket.class)
            .register(AuthenticatedPacket.class)
            .register(AuthenticatePacket.class)
            .register(HeartbeatPacket.class)
            .register(MovePacket.class)
            .register(NotAuthenticatedPacket.class)
            .register(PlayerJoinPacket.class)
            .register(PlayerQuitPacket.class)
            .register(PlayerInfo.class)
            .register(OnlinePlayerListPacket.class);
  }
}
