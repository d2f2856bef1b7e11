/*
 * Pairs a decoded player-info packet with the Netty channel context it arrived on, so that whoever
 * handles the event gets both the data and the connection it came from. The two fields are final
 * and are set only by the constructor.
 */
package com.callario.protocol.eventlist.impl;

import com.callario.protocol.Protocol;

import io.netty.channel.ChannelHandlerContext;

import org.jetbrains.annotations.NotNull;

/**
 * Event for a received player-info packet, paired with its channel.
 */
public class PlayerInfoPacketReceivedEvent {

    @NotNull
    private final ChannelHandlerContext channelHandlerContext;
    @NotNull
    private final Protocol.PlayerInfoPacket packet;

    public PlayerInfoPacketReceivedEvent(@NotNull ChannelHandlerContext channelHandlerContext, @NotNull Protocol.PlayerInfoPacket packet) {
        this.channelHandlerContext = channelHandlerContext;
        this.packet = packet;
    }

    @NotNull
    public ChannelHandlerContext getChannelHandlerContext() {
        return channelHandlerContext;
    }

    @NotNull
    public Protocol.PlayerInfoPacket getPacket() {
        return packet;
    }
}
