/*
 * Attaches six handlers to the App's EventManager, each turning a received server packet into a
 * change in the local game scene. The authenticated packet names the local player and gives it its
 * entity id. The online-list and join packets spawn cube-shaped Player3D entities, quit removes
 * them and move repositions them. All of these share the Scene's entity-id map, reached through
 * the static GameApplication.instance and its Ini, so handlers assume simpleInitApp has already
 * built that Ini. The consumers returned by attach are kept so that destroy can detach exactly
 * those.
 */
package com.callario.client.bootstrap.app;

import com.jme3.asset.AssetManager;
import com.jme3.scene.Node;
import com.callario.client.bootstrap.app.game.GameApplication;
import com.callario.client.bootstrap.app.game.inner.entity.Entity3D;
import com.callario.client.bootstrap.app.game.inner.entity.Player3D;
import com.callario.client.bootstrap.app.game.inner.scene.Scene;
import com.callario.client.bootstrap.app.game.inner.user.User;
import com.callario.client.bootstrap.app.game.inner.util.Attached2DText;
import com.callario.client.bootstrap.app.game.inner.util.Util;
import com.callario.protocol.Protocol;
import com.callario.protocol.event.EventConsumer;
import com.callario.protocol.event.EventManager;
import com.callario.protocol.eventlist.impl.AuthenticatedPacketReceivedEvent;
import com.callario.protocol.eventlist.impl.MovePacketReceivedEvent;
import com.callario.protocol.eventlist.impl.NotAuthenticatedPacketReceivedEvent;
import com.callario.protocol.eventlist.impl.OnlinePlayerListPacketReceivedEvent;
import com.callario.protocol.eventlist.impl.PlayerJoinPacketReceivedEvent;
import com.callario.protocol.eventlist.impl.PlayerQuitPacketReceivedEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.soldador.advanced.ini.Initer;

import org.jetbrains.annotations.NotNull;

public class IncomePacketListener implements Initer  {
    @NotNull
    private final App app;
    @NotNull
    private final EventManager eventManager;
    @NotNull
    private final List<EventConsumer<?>> eventConsumerList;

    /**
     * The EventManager is taken from app once, so init and destroy attach to and detach from the
     * same manager.
     */
    public IncomePacketListener(@NotNull App app) {
        this.app = app;
        this.eventManager = this.app.getEventManager();
        this.eventConsumerList = new ArrayList<>();
    }

    @Override
    public void init() {
        // Each attach result is collected in eventConsumerList; destroy relies on this list to
        // unsubscribe every handler registered here.
        eventConsumerList.addAll(List.of(

                eventManager.attach(
                        AuthenticatedPacketReceivedEvent.class,
                        new EventConsumer<>(event -> {
                            Protocol.AuthenticatedPacket authenticatedPacket = event.getPacket();
                            String vepVepUserNickname = authenticatedPacket.getVepVepUserNickname();
                            User user = GameApplication.instance.getIni().get(User.class);
                            Player3D player3D = user.getPlayer3D();
                            Attached2DText attached2DText = player3D.getAttached2DText();
                            // The local player's floating label shows the nickname the server
                            // confirmed.
                            attached2DText.setText(vepVepUserNickname);
                            System.out.println("vepVepUserNickname = " + vepVepUserNickname);
                            int yourEntityIdIs = authenticatedPacket.getYourEntityIdIs();
                            // The server-assigned id stored here is what the online-list handler
                            // compares against to avoid spawning a second copy of the local
                            // player.
                            player3D.setEntityId(yourEntityIdIs);
                            System.out.println("Authenticated!");
                        })
                ),

                eventManager.attach(
                        NotAuthenticatedPacketReceivedEvent.class,
                        new EventConsumer<>(event -> {
                            Protocol.NotAuthenticatedPacket notAuthenticatedPacket = event.getPacket();
                            String reason = notAuthenticatedPacket.getReason();
                            // A rejection only prints the server's reason; no game state changes.
                            System.out.println(reason);
                        })
                ),

                eventManager.attach(
                        OnlinePlayerListPacketReceivedEvent.class,
                        new EventConsumer<>(event -> {
                            Protocol.OnlinePlayerListPacket onlinePlayerListPackets = event.getPacket();

                            List<Protocol.PlayerInfoPacket> playerInfoPacketList = onlinePlayerListPackets.getPlayerInfoListList();

                            // An empty list spawns nothing. Each remaining entry becomes a new
                            // cube entity attached under the root node.
                            for (Protocol.PlayerInfoPacket playerInfoPacket : playerInfoPacketList) {

                                int entityId = playerInfoPacket.getEntityId();

                                Scene scene = GameApplication.instance.getIni().get(Scene.class);
                                Map<Integer, Entity3D> entityIdEntity3DMap = scene.getEntityIdEntity3DMap();
                                User user = GameApplication.instance.getIni().get(User.class);
                                // Skips the entry for the local player, matched by the entity id
                                // set in the authenticated handler.
                                if (user.getPlayer3D().getEntityId() == entityId) {
                                    continue;
                                }
                                AssetManager assetManager = GameApplication.instance.getAssetManager();
                                Node node = Util.createCube(assetManager);
                                // The same cube node fills both of the first two Player3D
                                // arguments, and null is passed as the third.
                                Player3D player3D = new Player3D(node, node, null);
                                player3D.setEntityId(entityId);
                                Attached2DText attached2DText = player3D.getAttached2DText();
                                attached2DText.setText(playerInfoPacket.getDisplayName());
                                // The entity is registered under its server id; the quit and move
                                // handlers find it only through this map.
                                entityIdEntity3DMap.put(entityId, player3D);
                                Node rootNode = GameApplication.instance.getRootNode();
                                rootNode.attachChild(node);
                            }
                        })
                ),

                eventManager.attach(
                        PlayerJoinPacketReceivedEvent.class,
                        new EventConsumer<>(event -> {
                            // Unlike the online-list handler, join does not compare against the
                            // local player's id, so every join packet spawns a cube.
                            Protocol.PlayerJoinPacket playerJoinPacket = event.getPacket();

                            int entityId = playerJoinPacket.getEntityId();

                            Scene scene = GameApplication.instance.getIni().get(Scene.class);
                            Map<Integer, Entity3D> entityIdEntity3DMap = scene.getEntityIdEntity3DMap();
                            AssetManager assetManager = GameApplication.instance.getAssetManager();
                            Node node = Util.createCube(assetManager);
                            Player3D player3D = new Player3D(node, node, null);
                            player3D.setEntityId(entityId);
                            Attached2DText attached2DText = player3D.getAttached2DText();
                            attached2DText.setText(playerJoinPacket.getDisplayName());
                            entityIdEntity3DMap.put(entityId, player3D);
                            Node rootNode = GameApplication.instance.getRootNode();
                            rootNode.attachChild(node);
                        })
                ),

                eventManager.attach(
                        PlayerQuitPacketReceivedEvent.class,
                        new EventConsumer<>(event -> {
                            Protocol.PlayerQuitPacket playerQuitPacket = event.getPacket();

                            int entityId = playerQuitPacket.getEntityId();

                            Scene scene = GameApplication.instance.getIni().get(Scene.class);
                            Map<Integer, Entity3D> entityIdEntity3DMap = scene.getEntityIdEntity3DMap();
                            // The entity has to be looked up before its map entry is removed
                            // below, because its node and label are needed for detaching.
                            Entity3D entity3D = entityIdEntity3DMap.get(entityId);
                            // A quit for an unknown or already-removed entity is ignored.
                            if (entity3D == null) {
                                return;
                            }
                            Node node = entity3D.getNode();
                            Node guiNode = GameApplication.instance.getGuiNode();
                            Attached2DText attached2DText = entity3D.getAttached2DText();
                            // The label is detached from the GUI node by name, using the id from
                            // Attached2DText, so it is removed separately from the 3D node under
                            // rootNode.
                            guiNode.detachChildNamed(attached2DText.getId());
                            Node rootNode = GameApplication.instance.getRootNode();
                            rootNode.detachChild(node);
                            // Removing the entry last makes later move or quit packets for this id
                            // hit the null check and be ignored.
                            entityIdEntity3DMap.remove(entityId);
                        })
                ),

                eventManager.attach(
                        MovePacketReceivedEvent.class,
                        new EventConsumer<>(event -> {

                            Protocol.MovePacket movePacket = event.getPacket();
                            int entityId = movePacket.getEntityId();
                            float toX = movePacket.getToX();
                            float toY = movePacket.getToY();
                            float toZ = movePacket.getToZ();
                            Scene scene = GameApplication.instance.getIni().get(Scene.class);
                            Map<Integer, Entity3D> entityIdEntity3DMap = scene.getEntityIdEntity3DMap();
                            Entity3D entity3D = entityIdEntity3DMap.get(entityId);
                            // Moves for ids not in the map, such as the local player's own id or
                            // an entity that has already quit, are dropped.
                            if (entity3D == null) {
                                return;
                            }
                            Node node = entity3D.getNode();
                            // Sets an absolute position with no interpolation. For example, toX=3,
                            // toY=0, toZ=-2 places the node at (3, 0, -2) relative to its parent.
                            node.setLocalTranslation(toX, toY, toZ);
                        })
                )
        ));
    }

    @Override
    public void destroy() {
        // Detaches only the consumers collected in init; the list itself is not cleared.
        eventConsumerList.forEach(eventManager::detach);
    }

    @NotNull
    public App getApp() {
        return app;
    }

    @NotNull
    public EventManager getEventManager() {
        return eventManager;
    }

    @NotNull
    public List<EventConsumer<?>> getEventConsumerList() {
        // Returns the live list rather than a copy, so changes made by callers affect what destroy
        // detaches.
        return eventConsumerList;
    }
}
