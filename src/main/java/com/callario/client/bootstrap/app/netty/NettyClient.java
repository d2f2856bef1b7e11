/*
 * Manages one TCP connection's lifecycle through the Initer hooks. init() creates a NIO event loop
 * group and builds a Bootstrap around the ProtoChannelInitializer. It then blocks until the
 * connection to host:port is made. destroy() closes the channel, waits for the close to finish,
 * and then shuts the group down. The initializer is built once in the constructor and given this
 * client, so the handlers can reach the App.
 */
package com.callario.client.bootstrap.app.netty;

import com.callario.client.bootstrap.app.App;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import me.soldador.advanced.ini.Initer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NettyClient implements Initer {
    @NotNull
    private final App app;

    private final String host;
    private final int port;

    @NotNull
    private final ProtoChannelInitializer<Channel> channelInitializer;
    @Nullable
    private EventLoopGroup eventLoopGroup;

    @Nullable
    private Channel channel;

    public NettyClient(@NotNull App app, String host, int port) {
        this.app = app;
        this.host = host;
        this.port = port;

        this.channelInitializer = new ProtoChannelInitializer<>(this);
    }

    public void start() {
        eventLoopGroup = new NioEventLoopGroup();

        try {
            Bootstrap bootstrap = new Bootstrap();

            bootstrap
                    .group(eventLoopGroup)
                    .channel(NioSocketChannel.class)
                    .handler(channelInitializer);

            // sync() blocks the calling thread until the connect completes; if the connect fails,
            // sync() rethrows its cause, so init() fails instead of leaving a null channel.
            channel = bootstrap.connect(host, port).sync().channel();

            System.out.println("Нэтти-клиентик запущин!");
        } catch (InterruptedException e) {
            // An interrupt while waiting is wrapped unchecked so it propagates out of init().
            throw new RuntimeException(e);
        }
    }

    public void stop() {
        // Both null checks let stop() be called even if start() never ran or never connected.
        if(channel != null) {
            channel.close();
            // Waiting for the close before shutting down the group keeps the shutdown from racing
            // the channel's own close handling.
            channel.closeFuture().syncUninterruptibly();
        }

        if(eventLoopGroup != null) {
            // shutdownGracefully only starts the shutdown; this method returns without waiting for
            // the threads to end.
            eventLoopGroup.shutdownGracefully();
        }

        System.out.println("Нэтти-клиентик астановился!");
    }

    @Override
    public void init() {
        start();
    }

    @Override
    public void destroy() {
        stop();
    }

    @NotNull
    public App getApp() {
        return this.app;
    }

    public String getHost() {
        return this.host;
    }

    public int getPort() {
        return this.port;
    }

    @NotNull
    public ProtoChannelInitializer<Channel> getChannelInitializer() {
        return this.channelInitializer;
    }

    @Nullable
    public EventLoopGroup getEventLoopGroup() {
        return this.eventLoopGroup;
    }

    @Nullable
    public Channel getChannel() {
        return this.channel;
    }

    public void setEventLoopGroup(@Nullable EventLoopGroup eventLoopGroup) {
        this.eventLoopGroup = eventLoopGroup;
    }

    public void setChannel(@Nullable Channel channel) {
        this.channel = channel;
    }
}
