/*
 * Carries the ChannelHandlerContext of a channel for listeners of an unregistration event. It
 * holds only the context, mirroring ChannelRegisteredEvent field for field.
 */
package com.callario.protocol.eventlist;

import io.netty.channel.ChannelHandlerContext;

import org.jetbrains.annotations.NotNull;

public class ChannelUnregisteredEvent {

    @NotNull
    private ChannelHandlerContext channelHandlerContext;

    public ChannelUnregisteredEvent(@NotNull ChannelHandlerContext channelHandlerContext) {
        this.channelHandlerContext = channelHandlerContext;
    }

    @NotNull
    public ChannelHandlerContext getChannelHandlerContext() {
        return channelHandlerContext;
    }

    /**
     * Null is rejected with a NullPointerException before the assignment, so the stored context is
     * unchanged when the call fails.
     */
    public void setChannelHandlerContext(@NotNull ChannelHandlerContext channelHandlerContext) {
        if (channelHandlerContext == null) {
            throw new NullPointerException("channelHandlerContext is marked non-null but is null");
        }
        this.channelHandlerContext = channelHandlerContext;
    }
}
