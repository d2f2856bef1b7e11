/*
 * Connects the client to the game server on a background thread, authenticates, and turns incoming
 * packets into changes to the game and its 3D scene. The constructor builds the endpoint,
 * registers this object for its network events and prepares the connect thread, which init()
 * starts; destroy() shuts the endpoint down. Received packets are not handled on the network
 * thread but queued onto the application, so scene graph and entity map changes all happen there.
 * Spawn, despawn, move, sound, entity-list and experience packets go to the game's EventManager;
 * authentication, online-list, join and quit packets are handled here directly.
 */
package com.callario.client.application.game.network;

import com.jme3.asset.AssetManager;
import com.jme3.scene.Node;
import com.callario.client.Main;
import com.callario.client.application.Application;
import com.callario.client.application.game.Game;
import com.callario.client.application.game.entity.Entity3D;
import com.callario.client.application.game.entity.Player3D;
import com.callario.client.application.game.scene.Scene;
import com.callario.client.application.game.user.User;
import com.callario.client.application.game.util.Attached2DText;
import com.callario.client.application.game.util.Util;
import com.callario.kryonetty.ClientEndpoint;
import com.callario.kryonetty.network.ConnectEvent;
import com.callario.kryonetty.network.DisconnectEvent;
import com.callario.kryonetty.network.ReceivePacketEvent;
import com.callario.kryonetty.network.handler.NetworkHandler;
import com.callario.kryonetty.network.handler.NetworkListener;
import com.callario.protocol.CallarioProtocol;
import com.callario.protocol.event.EventManager;
import com.callario.protocol.packet.AuthenticatePacket;
import com.callario.protocol.packet.AuthenticatedPacket;
import com.callario.protocol.packet.DespawnEntityPacket;
import com.callario.protocol.packet.EntityListPacket;
import com.callario.protocol.packet.ExpChangePacket;
import com.callario.protocol.packet.MovePacket;
import com.callario.protocol.packet.NotAuthenticatedPacket;
import com.callario.protocol.packet.OnlinePlayerListPacket;
import com.callario.protocol.packet.PlayerInfo;
import com.callario.protocol.packet.PlayerJoinPacket;
import com.callario.protocol.packet.PlayerQuitPacket;
import com.callario.protocol.packet.SpawnEntityPacket;
import com.callario.protocol.sound.PlaySoundPacket;

import java.util.List;
import java.util.Map;

import me.norlerel.getik.Getik;
import me.soldador.advanced.ini.Bean;
import me.soldador.advanced.ini.Ini;
import me.soldador.advanced.ini.Initer;

@Bean
public class NetworkClient implements Initer, NetworkListener {

    private ClientEndpoint clientEndpoint;
    private Thread thread;

    public NetworkClient() {
        this.clientEndpoint = new ClientEndpoint(CallarioProtocol.build(), 1);

        // Registering here lets the @NetworkHandler methods below receive this endpoint's connect,
        // disconnect and packet events. The thread is only built at this point and does not run
        // until init().
        clientEndpoint.getEventHandler().register(this);

        // Connecting runs off the caller's thread because resolving the address may wait on an
        // HTTP request and connect itself blocks until it returns or throws.
        this.thread = new Thread(() -> {
            try {
                // 1. Подключение
                String ipToConnect = getIpToConnect();
                // The compression threshold is set only after connect returns, so it applies to
                // traffic after the connection exists.
                clientEndpoint.connect(ipToConnect, 2024);
                clientEndpoint.setCompressionThreshold(256);
                System.out.println("Authentication...");

                // 2. Аутентификация на сервере
                AuthenticatePacket authenticatePacket = new AuthenticatePacket(Main.VEPVEP_JOIN_KEY);
                // The local clientEndpoint below shadows the field. It is taken from the
                // NetworkClient registered in the Ini container, so the authentication packet goes
                // through whatever endpoint that bean holds at this moment.
                Ini ini = Application.instance.getIni();
                NetworkClient networkClient = ini.get(NetworkClient.class);
                ClientEndpoint clientEndpoint = networkClient.getClientEndpoint();
                clientEndpoint.send(authenticatePacket);
            } catch (Throwable e) {
                e.printStackTrace();
                clientEndpoint.shutdown();
            }
        });
    }

    @Override
    public void init() {
        // 1. Запуск и сетевого потока
        thread.start();
    }

    @Override
    public void destroy() {
        clientEndpoint.shutdown();
    }

    /**
     * Only a debug property of "true", compared without regard to case, selects the loopback
     * address without a request. Any other value, such as "yes", or no property at all, leads to
     * an HTTP fetch whose body text is used as the host for the port 2024 connect.
     */
    public String getIpToConnect() {
        boolean isDebug = Boolean.parseBoolean(System.getProperty("debug", "false"));
        if(isDebug) return "127.0.0.1";
        System.out.println("Запрос на получение IP адреса сервера к " +
                "https://gameserver.example/ip.txt ...");
        String ipToConnect = Getik.get("https://gameserver.example/ip.txt")
                .asString();
        System.out.println("Получен '" + ipToConnect + "'!");
        return ipToConnect;
    }

    @NetworkHandler
    private void onConnectEvent(ConnectEvent event) {

    }

    @NetworkHandler
    private void onDisconnectEvent(DisconnectEvent event) {

    }

    /**
     * Runs on the network thread and only captures the packet and queues the work. The Ini, Game
     * and scene lookups happen later on the application's thread.
     */
    @NetworkHandler
    private void onReceivePacketEvent(ReceivePacketEvent event) {
        Object packet = event.getPacket();

        // Мы вне игры, а значит дальше обрабатывать ненечего.
        if(Application.instance == null) return;

        // Packet types are tested in order, and each matching branch returns. A packet is
        // therefore handled only by the first branch whose type it matches.
        Application.instance.enqueue(() -> {
            Ini ini = Application.instance.getIni();
            Game game = Application.instance.getGame();

            EventManager eventManager = game.getEventManager();

            if(packet instanceof SpawnEntityPacket spawnEntityPacket) {
                eventManager.invoke(spawnEntityPacket);
                return;
            }

            if(packet instanceof DespawnEntityPacket despawnEntityPacket) {
                eventManager.invoke(despawnEntityPacket);
                return;
            }

            if(packet instanceof MovePacket movePacket) {
                eventManager.invoke(movePacket);
                return;
            }

            if(packet instanceof PlaySoundPacket playSoundPacket) {
                eventManager.invoke(playSoundPacket);
                return;
            }

            if(packet instanceof EntityListPacket entityListPacket) {
                eventManager.invoke(entityListPacket);
                return;
            }

            if(packet instanceof ExpChangePacket expChangePacket) {
                eventManager.invoke(expChangePacket);
                return;
            }

            // Gives the local player's label the display name sent by the server and adopts the
            // entity id the server assigned. The online-list branch later compares against that
            // id.
            if(packet instanceof AuthenticatedPacket authenticatedPacket) {
                String vepVepDisplayName = authenticatedPacket.getVepVepDisplayName();
                User user = ini.get(User.class);
                Player3D player3D = user.getPlayer3D();
                Attached2DText attached2DText = player3D.getAttached2DText();
                attached2DText.setText(vepVepDisplayName);

                int yourEntityIdIs = authenticatedPacket.getYourEntityIdIs();
                player3D.setEntityId(yourEntityIdIs);

                System.out.println("Authenticated!");

                return;
            }

            // A rejection only prints the server's reason. Nothing here closes the endpoint or
            // changes game state.
            if(packet instanceof NotAuthenticatedPacket notAuthenticatedPacket) {
                String reason = notAuthenticatedPacket.getReason();
                System.out.println(reason);
                return;
            }

            // Builds a cube-backed Player3D for each listed player and stores it in the scene map
            // under its entity id. For example, with the local id 7 and a list of ids 3, 7 and 9,
            // only 3 and 9 get cubes. The skip only works once the AuthenticatedPacket branch has
            // set the local id.
            if(packet instanceof OnlinePlayerListPacket onlinePlayerListPacket) {
                List<PlayerInfo> playerInfoList = onlinePlayerListPacket.getPlayerInfoList();
                for (PlayerInfo playerInfo : playerInfoList) {
                    int entityId = playerInfo.getEntityId();
                    Scene scene = ini.get(Scene.class);
                    Map<Integer, Entity3D> entityIdEntity3DMap = scene.getEntityIdEntity3DMap();
                    User user = ini.get(User.class);

                    // Пропустить собственного игрока.
                    if(user.getPlayer3D().getEntityId() == entityId) continue;

                    AssetManager assetManager = Application.instance.getAssetManager();
                    Node node = Util.createCube(assetManager);
                    Player3D player3D = new Player3D(node, node, null);
                    player3D.setEntityId(entityId);
                    Attached2DText attached2DText = player3D.getAttached2DText();
                    attached2DText.setText(playerInfo.getDisplayName());

                    // Map.put replaces any entry already stored under the same id.
                    entityIdEntity3DMap.put(entityId, player3D);

                    Node rootNode = Application.instance.getRootNode();
                    rootNode.attachChild(node);
                }
                return;
            }

            // Does the same as one online-list iteration, but for a single joining player and
            // without comparing the id to the local player's.
            if(packet instanceof PlayerJoinPacket playerJoinPacket) {
                int entityId = playerJoinPacket.getEntityId();
                Scene scene = ini.get(Scene.class);
                Map<Integer, Entity3D> entityIdEntity3DMap = scene.getEntityIdEntity3DMap();

                AssetManager assetManager = Application.instance.getAssetManager();
                Node node = Util.createCube(assetManager);
                Player3D player3D = new Player3D(node, node, null);
                player3D.setEntityId(entityId);
                Attached2DText attached2DText = player3D.getAttached2DText();
                attached2DText.setText(playerJoinPacket.getDisplayName());

                entityIdEntity3DMap.put(entityId, player3D);

                Node rootNode = Application.instance.getRootNode();
                rootNode.attachChild(node);
                return;
            }

            // Cleanup goes in three steps: the label is detached from the GUI node by its id, the
            // cube from the root node, and then the map entry is removed. Later moves for this id
            // find no entity and are dropped.
            if(packet instanceof PlayerQuitPacket playerQuitPacket) {
                int entityId = playerQuitPacket.getEntityId();
                Scene scene = ini.get(Scene.class);
                Map<Integer, Entity3D> entityIdEntity3DMap = scene.getEntityIdEntity3DMap();
                Entity3D entity3D = entityIdEntity3DMap.get(entityId);
                // A quit for an unknown or already-removed entity is ignored.
                if(entity3D == null) return;

                Node node = entity3D.getNode();
                Node guiNode = Application.instance.getGuiNode();
                Attached2DText attached2DText = entity3D.getAttached2DText();
                // The label is removed from the GUI node by name, separately from the cube, which
                // lives under the root node.
                guiNode.detachChildNamed(attached2DText.getId());

                Node rootNode = Application.instance.getRootNode();
                rootNode.detachChild(node);

                entityIdEntity3DMap.remove(entityId);
                return;
            }

            if(packet instanceof MovePacket movePacket) {
                int entityId = movePacket.getEntityId();
                float toX = movePacket.getToX();
                float toY = movePacket.getToY();
                float toZ = movePacket.getToZ();

                Scene scene = ini.get(Scene.class);
                Map<Integer, Entity3D> entityIdEntity3DMap = scene.getEntityIdEntity3DMap();
                Entity3D entity3D = entityIdEntity3DMap.get(entityId);

                if(entity3D == null) return;

                Node node = entity3D.getNode();
                node.setLocalTranslation(toX, toY, toZ);
                return;
            }

        });
    }

    /**
     * HeartbeatThread calls this on every tick, and the connect thread calls it to send
     * authentication.
     */
    public ClientEndpoint getClientEndpoint() {
        return clientEndpoint;
    }

    public Thread getThread() {
        return thread;
    }

    public void setClientEndpoint(ClientEndpoint clientEndpoint) {
        this.clientEndpoint = clientEndpoint;
    }

    public void setThread(Thread thread) {
        this.thread = thread;
    }
}
