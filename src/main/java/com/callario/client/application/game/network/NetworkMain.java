/*
 * Holds the NetworkClient and HeartbeatThread beans. Because it takes both through its
 * constructor, the container has to create them before this bean. It declares no init or destroy
 * of its own and sends nothing itself.
 */
package com.callario.client.application.game.network;

import me.soldador.advanced.ini.Bean;
import me.soldador.advanced.ini.Initer;

@Bean
public class NetworkMain implements Initer {

    private final NetworkClient networkClient;
    private final HeartbeatThread heartbeatThread;

    public NetworkMain(NetworkClient networkClient, HeartbeatThread heartbeatThread) {
        this.networkClient = networkClient;
        this.heartbeatThread = heartbeatThread;
    }

    public NetworkClient getNetworkClient() {
        return networkClient;
    }

    public HeartbeatThread getHeartbeatThread() {
        return heartbeatThread;
    }

}
