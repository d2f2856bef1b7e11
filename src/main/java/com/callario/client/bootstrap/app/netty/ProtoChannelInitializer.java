/*
 * Sets up the pipeline of each new channel. Inbound bytes are split on a varint32 length prefix
 * and parsed as Protocol.Packet. Outbound messages are serialized and given a length prefix. An
 * idle handler raises writer-idle events, and ClientHandler consumes packets and idle events.
 * Every channel it initializes receives the same ClientHandler instance, created in the
 * constructor.
 */
package com.callario.client.bootstrap.app.netty;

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
    @NotNull
    private final NettyClient nettyClient;
    @NotNull
    private final ClientHandler clientHandler;

    public ProtoChannelInitializer(@NotNull NettyClient nettyClient) {
        this.nettyClient = nettyClient;
        this.clientHandler = new ClientHandler(this);
    }

    @Override
    protected void initChannel(T t) {
        ChannelPipeline channelPipeline = t.pipeline();

        channelPipeline.addLast(new ProtobufVarint32FrameDecoder());
        channelPipeline.addLast(new ProtobufDecoder(Protocol.Packet.getDefaultInstance()));

        channelPipeline.addLast(new ProtobufVarint32LengthFieldPrepender());
        channelPipeline.addLast(new ProtobufEncoder());

        // The arguments are reader, writer and all-idle timeouts in seconds, and zero turns a
        // timeout off, so only a 5-second writer-idle event is raised.
        channelPipeline.addLast(new IdleStateHandler(0,5,0));

        // Added last so it sees fully decoded Packets, and its writes travel back through the
        // encoder and length prepender.
        channelPipeline.addLast(this.clientHandler);
    }

    @NotNull
    public NettyClient getNettyClient() {
        return this.nettyClient;
    }

    @NotNull
    public ClientHandler getClientHandler() {
        return this.clientHandler;
    }
}
