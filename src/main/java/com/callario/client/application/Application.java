/*
 * Wires the client together: the constructor builds the shared event manager, the packet listener,
 * the game and the network client, and resolves the server address while doing so. init registers
 * the packet handlers and starts a background thread that connects and sends the authentication
 * packet with the join key. It then initializes the game on the calling thread. destroy, which
 * Main runs from a shutdown hook, closes the network client, then the game, then the handlers.
 */
package com.callario.client.application;

import com.callario.client.Main;
import com.callario.client.application.game.GameApplication;
import com.callario.client.application.netty.NettyClient;
import com.callario.protocol.Protocol;
import com.callario.protocol.event.EventManager;

import io.netty.channel.ChannelHandlerContext;

import me.norlerel.getik.Getik;
import me.soldador.advanced.ini.Initer;

import org.jetbrains.annotations.NotNull;

public class Application implements Initer {

    public static @NotNull Application app;

    private final @NotNull EventManager eventManager;
    private final @NotNull IncomePacketListener incomePacketListener;
    private final @NotNull NettyClient nettyClient;
    private final @NotNull GameApplication gameApplication;

    public Application() {
        // The static reference is set before any collaborator is built, so it already points at
        // this instance while they are being constructed.
        app = this;
        eventManager = new EventManager();
        // eventManager must be assigned first, because the listener's constructor reads it through
        // getEventManager and would otherwise get null.
        incomePacketListener = new IncomePacketListener(this);
        gameApplication = new GameApplication();
        // getIpToConnect runs here, so any network request for the address happens during
        // construction, before init.
        nettyClient = new NettyClient(this, getIpToConnect(), 2024);
    }

    @Override
    public void init() {
        // Handlers are attached before the connection thread starts, so they are in place before
        // any packet can arrive.
        incomePacketListener.init();

        new Thread(() -> {
            // Wait until the game has started before connecting
            while (!gameApplication.isStarted());
            nettyClient.init();

            ChannelHandlerContext channelHandlerContext = nettyClient.getChannelInitializer().getClientHandler().getChannelHandlerContext();
            System.out.println("Authentication...");
            // The join key comes from Main and is empty when the joinKey property was not given.
            channelHandlerContext.writeAndFlush(Protocol.Packet.newBuilder().setPacketType(Protocol.PacketType.AUTHENTICATE_PACKET).setAuthenticatePacket(Protocol.AuthenticatePacket.newBuilder().setVepVepJoinKey(Main.VEPVEP_JOIN_KEY).build()).build());

        }).start();

        gameApplication.init();

    }

    @Override
    public void destroy() {
        nettyClient.destroy();
        gameApplication.destroy();
        incomePacketListener.destroy();
    }

    public String getIpToConnect() {
        // parseBoolean gives true only for "true" in any letter case, so every other value and an
        // absent property take the remote lookup.
        boolean isDebug = Boolean.parseBoolean(System.getProperty("debug", "false"));
        if (isDebug) {
            return "127.0.0.1";
        }
        System.out.println("Запрос на получение IP адреса сервера к https://game-server.example/ip.txt ...");
        // The response body, without surrounding whitespace, is returned as the address.
        String ipToConnect = Getik.get("https://game-server.example/ip.txt").asString().trim();

        System.out.println("Получен '" + ipToConnect + "'!");
        return ipToConnect;
    }

    public @NotNull EventManager getEventManager() {
        return eventManager;
    }

    public @NotNull IncomePacketListener getIncomePacketListener() {
        return incomePacketListener;
    }

    public @NotNull NettyClient getNettyClient() {
        return nettyClient;
    }

    public @NotNull GameApplication getGameApplication() {
        return gameApplication;
    }
}
