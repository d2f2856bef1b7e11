/*
 * Turns one decoded Protocol.Packet into a typed event object and hands it to an EventManager. The
 * caller supplies the packet's type separately, and that type alone picks which sub-message getter
 * is read and which event class from the impl package wraps it. Each event also carries the
 * channel context the packet came in on. The class keeps no state, so its single static method
 * needs nothing beyond its four arguments.
 */
package com.callario.protocol.eventlist;

import com.callario.protocol.Protocol;
import com.callario.protocol.event.EventManager;
import com.callario.protocol.eventlist.impl.AuthenticatePacketReceivedEvent;
import com.callario.protocol.eventlist.impl.AuthenticatedPacketReceivedEvent;
import com.callario.protocol.eventlist.impl.DespawnEntityPacketReceivedEvent;
import com.callario.protocol.eventlist.impl.EntityListPacketReceivedEvent;
import com.callario.protocol.eventlist.impl.EntityPacketReceivedEvent;
import com.callario.protocol.eventlist.impl.ExpChangePacketReceivedEvent;
import com.callario.protocol.eventlist.impl.HeartbeatPacketReceivedEvent;
import com.callario.protocol.eventlist.impl.LocationPacketReceivedEvent;
import com.callario.protocol.eventlist.impl.MovePacketReceivedEvent;
import com.callario.protocol.eventlist.impl.NotAuthenticatedPacketReceivedEvent;
import com.callario.protocol.eventlist.impl.OnlinePlayerListPacketReceivedEvent;
import com.callario.protocol.eventlist.impl.PlaySoundPacketReceivedEvent;
import com.callario.protocol.eventlist.impl.PlayerAttackPacketReceivedEvent;
import com.callario.protocol.eventlist.impl.PlayerInfoPacketReceivedEvent;
import com.callario.protocol.eventlist.impl.PlayerJoinPacketReceivedEvent;
import com.callario.protocol.eventlist.impl.PlayerQuitPacketReceivedEvent;
import com.callario.protocol.eventlist.impl.SpawnEntityPacketReceivedEvent;

import io.netty.channel.ChannelHandlerContext;

import org.jetbrains.annotations.NotNull;

public class PacketReceivedTransmitter {

    /**
     * Nothing here compares packetType with what the packet actually holds. For example, passing
     * MOVE_PACKET with a packet built as a heartbeat still calls getMovePacket and wraps whatever
     * that getter returns.
     */
    public static void callTPacketReceivedEvent(@NotNull ChannelHandlerContext channelHandlerContext,
                                                @NotNull Protocol.PacketType packetType,
                                                @NotNull Protocol.Packet packet,
                                                @NotNull EventManager eventManager) {
        // Switching on a null packetType throws NullPointerException. A value matching none of the
        // seventeen cases falls through without invoking any event, since there is no default
        // branch.
        switch (packetType) {
            // AUTHENTICATED_PACKET and AUTHENTICATE_PACKET are distinct types with distinct event
            // classes, so swapping them routes the packet to the other event type.
            case AUTHENTICATED_PACKET -> eventManager.invoke(new AuthenticatedPacketReceivedEvent(channelHandlerContext,
                    packet.getAuthenticatedPacket()));
            case AUTHENTICATE_PACKET -> eventManager.invoke(new AuthenticatePacketReceivedEvent(channelHandlerContext,
                    packet.getAuthenticatePacket()));
            case DESPAWN_ENTITY_PACKET -> eventManager.invoke(new DespawnEntityPacketReceivedEvent(channelHandlerContext,
                    packet.getDespawnEntityPacket()));
            case LOCATION_PACKET -> eventManager.invoke(new LocationPacketReceivedEvent(channelHandlerContext,
                    packet.getLocationPacket()));
            case ENTITY_PACKET -> eventManager.invoke(new EntityPacketReceivedEvent(channelHandlerContext,
                    packet.getEntityPacket()));
            case ENTITY_LIST_PACKET -> eventManager.invoke(new EntityListPacketReceivedEvent(channelHandlerContext,
                    packet.getEntityListPacket()));
            case EXP_CHANGE_PACKET -> eventManager.invoke(new ExpChangePacketReceivedEvent(channelHandlerContext,
                    packet.getExpChangePacket()));
            case HEARTBEAT_PACKET -> eventManager.invoke(new HeartbeatPacketReceivedEvent(channelHandlerContext,
                    packet.getHeartbeatPacket()));
            case MOVE_PACKET -> eventManager.invoke(new MovePacketReceivedEvent(channelHandlerContext,
                    packet.getMovePacket()));
            case NOT_AUTHENTICATED_PACKET -> eventManager.invoke(new NotAuthenticatedPacketReceivedEvent(channelHandlerContext,
                    packet.getNotAuthenticatedPacket()));
            // This constant and its getter lack the _PACKET suffix the others use, while the event
            // class still follows the PacketReceivedEvent naming.
            case PLAYER_INFO -> eventManager.invoke(new PlayerInfoPacketReceivedEvent(channelHandlerContext,
                    packet.getPlayerInfo()));
            case ONLINE_PLAYER_LIST_PACKET -> eventManager.invoke(new OnlinePlayerListPacketReceivedEvent(channelHandlerContext,
                    packet.getOnlinePlayerListPacket()));
            case PLAYER_ATTACK_PACKET -> eventManager.invoke(new PlayerAttackPacketReceivedEvent(channelHandlerContext,
                    packet.getPlayerAttackPacket()));
            case PLAYER_JOIN_PACKET -> eventManager.invoke(new PlayerJoinPacketReceivedEvent(channelHandlerContext,
                    packet.getPlayerJoinPacket()));
            case PLAYER_QUIT_PACKET -> eventManager.invoke(new PlayerQuitPacketReceivedEvent(channelHandlerContext,
                    packet.getPlayerQuitPacket()));
            case SPAWN_ENTITY_PACKET -> eventManager.invoke(new SpawnEntityPacketReceivedEvent(channelHandlerContext,
                    packet.getSpawnEntityPacket()));
            // A new packet type needs its own event class in the impl package and a case here;
            // without the case, this method invokes nothing for it.
            case PLAY_SOUND_PACKET -> eventManager.invoke(new PlaySoundPacketReceivedEvent(channelHandlerContext, packet.getPlaySoundPacket()));
        }
    }

}
