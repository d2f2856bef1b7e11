/*
 * Sends a HeartbeatPacket through the NetworkClient's endpoint once a second on its own
 * single-thread scheduler. Beats start one second after init() and stop when destroy() shuts the
 * scheduler down. The endpoint is read from NetworkClient on every tick, so a later
 * setClientEndpoint call is picked up by the next beat.
 */
package com.callario.client.application.game.network;

import com.callario.kryonetty.ClientEndpoint;
import com.callario.protocol.packet.HeartbeatPacket;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import me.soldador.advanced.ini.Bean;
import me.soldador.advanced.ini.Initer;

@Bean
public class HeartbeatThread implements Initer {

    private NetworkClient networkClient;

    private ScheduledExecutorService scheduledExecutorService;

    public HeartbeatThread(NetworkClient networkClient) {
        this.networkClient = networkClient;
        this.scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
    }

    @Override
    public void init() {
        // With a fixed delay, each wait is counted from the end of the previous send, so a slow
        // send pushes later beats back. Under ScheduledExecutorService rules, if one send throws,
        // all later beats are cancelled.
        scheduledExecutorService.scheduleWithFixedDelay(() -> {
            ClientEndpoint clientEndpoint = networkClient.getClientEndpoint();
            clientEndpoint.send(new HeartbeatPacket());
        }, 1, 1, TimeUnit.SECONDS);
    }

    @Override
    public void destroy() {
        // shutdown() keeps the periodic task from running again but lets a send already in
        // progress finish.
        scheduledExecutorService.shutdown();
    }

    public NetworkClient getNetworkClient() {
        return networkClient;
    }

    public ScheduledExecutorService getScheduledExecutorService() {
        return scheduledExecutorService;
    }

    public void setNetworkClient(NetworkClient networkClient) {
        this.networkClient = networkClient;
    }

    public void setScheduledExecutorService(ScheduledExecutorService scheduledExecutorService) {
        this.scheduledExecutorService = scheduledExecutorService;
    }

}
