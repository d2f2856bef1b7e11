/*
 * Builds each client channel's pipeline for length-prefixed Protocol.Packet messages, idle
 * detection and the shared ClientHandler. A single ClientHandler is created in the constructor and
 * added to every channel this initializer sets up.
 */
package com.callario.client.application.netty;

import com.callario.protocol.Protocol;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;
import io.netty.handler.timeout.IdleStateHandler;

import org.jetbrains.annotations.NotNull;

public class ProtoChannelInitializer<T extends Channel> extends ChannelInitializer<T> {
    private final @NotNull NettyClient nettyClient;
    private final @NotNull ClientHandler clientHandler;

    public ProtoChannelInitializer(@NotNull NettyClient nettyClient) {
        this.nettyClient = nettyClient;
        this.clientHandler = new ClientHandler(this);
    }

    @Override
    protected void initChannel(T channel) {
        ChannelPipeline channelPipeline = channel.pipeline();
        // Inbound bytes first pass the frame decoder, which splits them on their varint32 length
        // prefix, and then the decoder, which parses each frame as a Protocol.Packet.
        channelPipeline.addLast(new ProtobufVarint32FrameDecoder());
        channelPipeline.addLast(new ProtobufDecoder(Protocol.Packet.getDefaultInstance()));
        // Outbound messages travel from tail to head, so ProtobufEncoder serializes a packet first
        // and the prepender then adds its varint32 length.
        channelPipeline.addLast(new ProtobufVarint32LengthFieldPrepender());
        channelPipeline.addLast(new ProtobufEncoder());
        // Arguments are reader, writer and all-idle seconds; 0 turns a check off, so only a
        // 5-second writer-idle event is raised.
        channelPipeline.addLast(new IdleStateHandler(0, 5, 0));
        channelPipeline.addLast(clientHandler);
    }

    public @NotNull NettyClient getNettyClient() {
        return this.nettyClient;
    }

    public @NotNull ClientHandler getClientHandler() {
        return this.clientHandler;
    }
}
