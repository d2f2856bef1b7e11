/*
 * Pairs a received Protocol.LocationPacket with the ChannelHandlerContext it came in on.
 * PacketReceivedTransmitter creates one per LOCATION_PACKET and passes it to EventManager.invoke,
 * giving listeners both the packet and its channel.
 */
package com.callario.protocol.eventlist.impl;

import com.callario.protocol.Protocol;

import io.netty.channel.ChannelHandlerContext;

import org.jetbrains.annotations.NotNull;

public class LocationPacketReceivedEvent {

    @NotNull
    private ChannelHandlerContext channelHandlerContext;
    @NotNull
    private Protocol.LocationPacket packet;

    /**
     * Stores both arguments directly, without the null checks the setters make.
     */
    public LocationPacketReceivedEvent(@NotNull ChannelHandlerContext channelHandlerContext, @NotNull Protocol.LocationPacket packet) {
        this.channelHandlerContext = channelHandlerContext;
        this.packet = packet;
    }

    @NotNull
    public ChannelHandlerContext getChannelHandlerContext() {
        return channelHandlerContext;
    }

    @NotNull
    public Protocol.LocationPacket getPacket() {
        return packet;
    }

    /**
     * Throws NullPointerException on null before assigning, so the old context stays.
     */
    public void setChannelHandlerContext(@NotNull ChannelHandlerContext channelHandlerContext) {
        if (channelHandlerContext == null) {
            throw new NullPointerException("channelHandlerContext is marked non-null but is null");
        }
        this.channelHandlerContext = channelHandlerContext;
    }

    /**
     * Same null rule for the packet, stored by reference.
     */
    public void setPacket(@NotNull Protocol.LocationPacket packet) {
        if (packet == null) {
            throw new NullPointerException("packet is marked non-null but is null");
        }
        this.packet = packet;
    }
}
