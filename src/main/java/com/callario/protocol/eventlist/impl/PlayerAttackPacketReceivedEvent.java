/*
 * Carries one decoded player-attack packet together with the Netty channel context it came in on,
 * so a consumer of the event can read the packet and also reach the connection that sent it. Both
 * references are set once in the constructor and cannot change afterwards.
 */
package com.callario.protocol.eventlist.impl;

import com.callario.protocol.Protocol;

import io.netty.channel.ChannelHandlerContext;

import org.jetbrains.annotations.NotNull;

/**
 * Event for a received player-attack packet, paired with its channel.
 */
public class PlayerAttackPacketReceivedEvent {

    @NotNull
    private final ChannelHandlerContext channelHandlerContext;
    @NotNull
    private final Protocol.PlayerAttackPacket packet;

    public PlayerAttackPacketReceivedEvent(@NotNull ChannelHandlerContext channelHandlerContext, @NotNull Protocol.PlayerAttackPacket packet) {
        this.channelHandlerContext = channelHandlerContext;
        this.packet = packet;
    }

    @NotNull
    public ChannelHandlerContext getChannelHandlerContext() {
        return channelHandlerContext;
    }

    @NotNull
    public Protocol.PlayerAttackPacket getPacket() {
        return packet;
    }
}
