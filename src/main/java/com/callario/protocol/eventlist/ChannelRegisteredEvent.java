/*
 * Carries the ChannelHandlerContext of a channel for listeners of a registration event. Unlike the
 * packet events, it holds no packet, only the context.
 */
package com.callario.protocol.eventlist;

import io.netty.channel.ChannelHandlerContext;

import org.jetbrains.annotations.NotNull;

public class ChannelRegisteredEvent {

    @NotNull
    private ChannelHandlerContext channelHandlerContext;

    public ChannelRegisteredEvent(@NotNull ChannelHandlerContext channelHandlerContext) {
        this.channelHandlerContext = channelHandlerContext;
    }

    @NotNull
    public ChannelHandlerContext getChannelHandlerContext() {
        return channelHandlerContext;
    }

    /**
     * Throws NullPointerException on null before assigning, so a failed call leaves the previous
     * context in place.
     */
    public void setChannelHandlerContext(@NotNull ChannelHandlerContext channelHandlerContext) {
        if (channelHandlerContext == null) {
            throw new NullPointerException("channelHandlerContext is marked non-null but is null");
        }
        this.channelHandlerContext = channelHandlerContext;
    }
}
