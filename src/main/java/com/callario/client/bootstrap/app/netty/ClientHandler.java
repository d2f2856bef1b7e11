/*
 * Runs the client end of the connection. While the channel is registered it keeps the channel's
 * context. It passes each decoded Protocol.Packet to the game application's queue, so event
 * dispatch happens wherever that queue is drained rather than inside channelRead. When the channel
 * has been idle for writing, it sends a heartbeat packet, and on any exception it closes the
 * channel. It reaches the App through the ProtoChannelInitializer that created it.
 */
package com.callario.client.bootstrap.app.netty;

import com.callario.client.bootstrap.app.game.GameApplication;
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
    @NotNull
    private final ProtoChannelInitializer<? extends Channel> protoChannelInitializer;

    @Nullable
    private volatile ChannelHandlerContext channelHandlerContext;

    public ClientHandler(
            @NotNull ProtoChannelInitializer<? extends Channel> protoChannelInitializer) {
        this.protoChannelInitializer = protoChannelInitializer;

        this.channelHandlerContext = null;
    }

    //REGISTERED
    @Override
    public void channelRegistered(ChannelHandlerContext channelHandlerContext) {
        this.channelHandlerContext = channelHandlerContext;
    }

    //UNREGISTERED
    @Override
    public void channelUnregistered(ChannelHandlerContext channelHandlerContext) {
        this.channelHandlerContext = null;
    }

    //PACKET RECEIVED
    @Override
    public void channelRead(ChannelHandlerContext channelHandlerContext, Object packetObject) {
        // Messages that are not Packets are dropped without notice; the ProtobufDecoder earlier in
        // the pipeline is what turns bytes into Packets.
        if(packetObject instanceof Protocol.Packet packet) {
            Protocol.PacketType packetType = packet.getPacketType();
            EventManager eventManager = protoChannelInitializer.getNettyClient().getApp().getEventManager();

            GameApplication gameApplication = protoChannelInitializer.getNettyClient().getApp().getGameApplication();
            // The lambda captures the context, type, packet and manager now, and
            // PacketReceivedTransmitter runs later on the game application's side.
            gameApplication.enqueue(() -> PacketReceivedTransmitter.callTPacketReceivedEvent(channelHandlerContext, packetType, packet, eventManager));
        }
    }

    //HEARTBEAT EVENT
    @Override
    public void userEventTriggered(ChannelHandlerContext channelHandlerContext, Object eventObject) {
        if(eventObject instanceof IdleStateEvent idleStateEvent) {
            // Only writer idleness is handled. The pipeline sets a 5-second writer timeout, so
            // after 5 seconds without a write a heartbeat goes out, and that write restarts the
            // idle timer.
            if (idleStateEvent.state() == IdleState.WRITER_IDLE) {
                channelHandlerContext.writeAndFlush(Protocol.Packet.newBuilder()
                        .setPacketType(Protocol.PacketType.HEARTBEAT_PACKET)
                        .setHeartbeatPacket(Protocol.HeartbeatPacket.newBuilder().build()).build());
            }
        }
    }

    //EXCEPTION CATCHING
    @Override
    public void exceptionCaught(ChannelHandlerContext channelHandlerContext, Throwable throwable) {
        throwable.printStackTrace();
        // Closing the channel leads to channelUnregistered, which clears the stored context.
        channelHandlerContext.close();
    }

    @NotNull
    public ProtoChannelInitializer<? extends Channel> getProtoChannelInitializer() {
        return this.protoChannelInitializer;
    }

    @Nullable
    public ChannelHandlerContext getChannelHandlerContext() {
        return this.channelHandlerContext;
    }

    public void setChannelHandlerContext(@Nullable ChannelHandlerContext channelHandlerContext) {
        this.channelHandlerContext = channelHandlerContext;
    }
}
