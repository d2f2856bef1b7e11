/*
 * Bundles a decoded player-quit packet with the Netty channel context that carried it, so the
 * event's consumers get the packet and the connection it came from. Both fields are final and are
 * assigned only in the constructor.
 */
package com.callario.protocol.eventlist.impl;

import com.callario.protocol.Protocol;

import io.netty.channel.ChannelHandlerContext;

import org.jetbrains.annotations.NotNull;

/**
 * Event for a received player-quit packet, paired with its channel.
 */
public class PlayerQuitPacketReceivedEvent {

    @NotNull
    private final ChannelHandlerContext channelHandlerContext;
    @NotNull
    private final Protocol.PlayerQuitPacket packet;

    public PlayerQuitPacketReceivedEvent(@NotNull ChannelHandlerContext channelHandlerContext, @NotNull Protocol.PlayerQuitPacket packet) {
        this.channelHandlerContext = channelHandlerContext;
        this.packet = packet;
    }

    @NotNull
    public ChannelHandlerContext getChannelHandlerContext() {
        return channelHandlerContext;
    }

    @NotNull
    public Protocol.PlayerQuitPacket getPacket() {
        return packet;
    }
}
