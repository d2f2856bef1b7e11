/*
 * Netty inbound handler for the client connection that keeps the current channel context, forwards
 * decoded packets to the game and keeps the link alive. The context is set when the channel
 * registers and cleared when it unregisters. Each incoming Protocol.Packet is wrapped in a task on
 * the game application's queue, so the packet-received event is fired through the application's
 * EventManager from that queue rather than directly inside channelRead. When the channel has been
 * write-idle, it sends an empty heartbeat packet. On any exception it prints the stack trace and
 * closes the channel.
 */
package com.callario.client.application.netty;

import com.callario.client.application.game.GameApplication;
import com.callario.protocol.Protocol;
import com.callario.protocol.event.EventManager;
import com.callario.protocol.eventlist.PacketReceivedTransmitter;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ClientHandler extends ChannelInboundHandlerAdapter {
    private final @NotNull ProtoChannelInitializer<? extends Channel> protoChannelInitializer;
    /**
     * Volatile so a context written on the Netty thread is visible to other threads calling
     * getChannelHandlerContext; it is null before registration and after unregistration.
     */
    private volatile @Nullable ChannelHandlerContext channelHandlerContext;

    public ClientHandler(@NotNull ProtoChannelInitializer<? extends Channel> protoChannelInitializer) {
        this.protoChannelInitializer = protoChannelInitializer;
        this.channelHandlerContext = null;
    }

    @Override
    public void channelRegistered(ChannelHandlerContext channelHandlerContext) {
        this.channelHandlerContext = channelHandlerContext;
    }

    @Override
    public void channelUnregistered(ChannelHandlerContext channelHandlerContext) {
        this.channelHandlerContext = null;
    }

    @Override
    public void channelRead(ChannelHandlerContext channelHandlerContext, Object packetObject) {
        // Messages that are not a Protocol.Packet are ignored here and go no further.
        if (packetObject instanceof Protocol.Packet packet) {
            Protocol.PacketType packetType = packet.getPacketType();
            // The event manager and game application are looked up on each read, so the queued
            // task captures the instances current at the time of the read.
            EventManager eventManager = protoChannelInitializer
                    .getNettyClient()
                    .getApplication()
                    .getEventManager();
            GameApplication gameApplication = protoChannelInitializer
                    .getNettyClient()
                    .getApplication()
                    .getGameApplication();
            // Ивент пакета обрабатывается в очереди игры.
            gameApplication.enqueue(
                    () -> PacketReceivedTransmitter.callTPacketReceivedEvent(
                            channelHandlerContext,
                            packetType,
                            packet,
                            eventManager
                    )
            );
        }
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext channelHandlerContext, Object eventObject) {
        if (eventObject instanceof IdleStateEvent idleStateEvent) {
            // Only writer idleness triggers a heartbeat; with the IdleStateHandler(0, 5, 0) set up
            // in ProtoChannelInitializer, this fires after 5 seconds without an outbound write.
            if (idleStateEvent.state() == IdleState.WRITER_IDLE) {
                channelHandlerContext.writeAndFlush(
                        Protocol.Packet.newBuilder()
                                .setPacketType(Protocol.PacketType.HEARTBEAT_PACKET)
                                .setHeartbeatPacket(Protocol.HeartbeatPacket.newBuilder().build())
                                .build()
                );
            }
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext channelHandlerContext, Throwable throwable) {
        throwable.printStackTrace();
        // Closing the context closes the channel, so any error ends the connection.
        channelHandlerContext.close();
    }

    public @NotNull ProtoChannelInitializer<? extends Channel> getProtoChannelInitializer() {
        return this.protoChannelInitializer;
    }

    public @Nullable ChannelHandlerContext getChannelHandlerContext() {
        return this.channelHandlerContext;
    }

    public void setChannelHandlerContext(@Nullable ChannelHandlerContext channelHandlerContext) {
        this.channelHandlerContext = channelHandlerContext;
    }
}
