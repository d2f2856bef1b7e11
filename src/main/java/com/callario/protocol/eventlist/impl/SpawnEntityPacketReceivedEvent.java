/*
 * Holds a decoded spawn-entity packet along with the Netty channel context it was read from, so a
 * consumer of the event can read the spawned entity and reach that same connection. Both fields
 * are final and are set once by the constructor.
 */
package com.callario.protocol.eventlist.impl;

import com.callario.protocol.Protocol;

import io.netty.channel.ChannelHandlerContext;

import org.jetbrains.annotations.NotNull;

/**
 * Event for a received spawn-entity packet, paired with its channel.
 */
public class SpawnEntityPacketReceivedEvent {

    @NotNull
    private final ChannelHandlerContext channelHandlerContext;
    @NotNull
    private final Protocol.SpawnEntityPacket packet;

    public SpawnEntityPacketReceivedEvent(@NotNull ChannelHandlerContext channelHandlerContext, @NotNull Protocol.SpawnEntityPacket packet) {
        this.channelHandlerContext = channelHandlerContext;
        this.packet = packet;
    }

    @NotNull
    public ChannelHandlerContext getChannelHandlerContext() {
        return channelHandlerContext;
    }

    @NotNull
    public Protocol.SpawnEntityPacket getPacket() {
        return packet;
    }
}
