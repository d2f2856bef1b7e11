/*
 * Wraps a decoded player-join packet together with the Netty channel context that delivered it, so
 * a handler of the event can read who joined and reach that connection. The two fields are fixed
 * once the constructor has run.
 */
package com.callario.protocol.eventlist.impl;

import com.callario.protocol.Protocol;

import io.netty.channel.ChannelHandlerContext;

import org.jetbrains.annotations.NotNull;

/**
 * Event for a received player-join packet, paired with its channel.
 */
public class PlayerJoinPacketReceivedEvent {

    @NotNull
    private final ChannelHandlerContext channelHandlerContext;
    @NotNull
    private final Protocol.PlayerJoinPacket packet;

    public PlayerJoinPacketReceivedEvent(@NotNull ChannelHandlerContext channelHandlerContext, @NotNull Protocol.PlayerJoinPacket packet) {
        this.channelHandlerContext = channelHandlerContext;
        this.packet = packet;
    }

    @NotNull
    public ChannelHandlerContext getChannelHandlerContext() {
        return channelHandlerContext;
    }

    @NotNull
    public Protocol.PlayerJoinPacket getPacket() {
        return packet;
    }
}
