/*
 * Owns the client's TCP connection for an Application and ties its lifetime to the Initer
 * init/destroy calls. The constructor builds one ProtoChannelInitializer that points back to this
 * client, so handlers can reach the application. start creates the event loop group and connects.
 * stop closes the channel and releases the group.
 */
package com.callario.client.application.netty;

import com.callario.client.application.Application;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import me.soldador.advanced.ini.Initer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NettyClient implements Initer {
    private final @NotNull Application application;

    private final String host;
    private final int port;

    private final @NotNull ProtoChannelInitializer<Channel> channelInitializer;
    /**
     * Both this and channel stay null until start runs; stop checks for null, so stop is harmless
     * before start.
     */
    private @Nullable EventLoopGroup eventLoopGroup;
    private @Nullable Channel channel;

    public NettyClient(@NotNull Application application, String host, int port) {
        this.application = application;

        this.host = host;
        this.port = port;

        this.channelInitializer = new ProtoChannelInitializer<>(this);
    }

    public void start() {
        eventLoopGroup = new NioEventLoopGroup();
        try {
            Bootstrap bootstrap = new Bootstrap();
            bootstrap.group(eventLoopGroup)
                    .channel(NioSocketChannel.class)
                    .handler(channelInitializer);

            // sync blocks the calling thread until the connect attempt completes and rethrows its
            // failure; only InterruptedException is wrapped below.
            channel = bootstrap.connect(host, port).sync().channel();
            System.out.println("Нэтти-сервик запущин!");
        } catch (InterruptedException interruptedException) {
            throw new RuntimeException(interruptedException);
        }

    }

    public void stop() {
        if (channel != null) {
            // The channel is closed first, and its close future is awaited without interruption,
            // before the event loop group that serves it is shut down.
            channel.close();
            channel.closeFuture().syncUninterruptibly();
        }
        if (eventLoopGroup != null) {
            // shutdownGracefully returns without waiting for the group to terminate.
            eventLoopGroup.shutdownGracefully();
        }
        System.out.println("Нэтти-сервик астановился!");
    }

    @Override
    public void init() {
        // init blocks until connected, because start waits on the connect future.
        start();
    }

    @Override
    public void destroy() {
        stop();
    }

    public @NotNull Application getApplication() {
        return this.application;
    }

    public String getHost() {
        return this.host;
    }

    public int getPort() {
        return this.port;
    }

    public @NotNull ProtoChannelInitializer<Channel> getChannelInitializer() {
        return this.channelInitializer;
    }

    public @Nullable EventLoopGroup getEventLoopGroup() {
        return this.eventLoopGroup;
    }

    public @Nullable Channel getChannel() {
        return this.channel;
    }

    public void setEventLoopGroup(@Nullable EventLoopGroup eventLoopGroup) {
        this.eventLoopGroup = eventLoopGroup;
    }

    public void setChannel(@Nullable Channel channel) {
        this.channel = channel;
    }
}
