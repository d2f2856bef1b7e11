package com.callario.client.application;

import com.jme3.asset.AssetManager;
import com.jme3.scene.Node;
import com.callario.client.application.game.GameApplication;
import com.callario.client.application.game.inner.entity.Entity3D;
import com.callario.client.application.game.inner.entity.Player3D;
import com.callario.client.application.game.inner.scene.Scene;
import com.callario.client.application.game.inner.user.User;
import com.callario.client.application.game.inner.util.Attached2DText;
import com.callario.client.application.game.inner.util.Util;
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

/**
 * Turns received server packets into changes to the local game by attaching one handler per packet
 * event to the shared EventManager. Authentication sets the local player's label and entity id.
 * Player lists and joins add cube players to the scene's entity-id map and the root node, quits
 * remove them, and moves reposition them. Every handler reaches shared state through
 * GameApplication.instance. init keeps the consumers that attach returns so that destroy detaches
 * exactly those.
 */
public class IncomePacketListener implements Initer {

    private final @NotNull Application application;
    private final @NotNull EventManager eventManager;

    /**
     * Holds the consumers returned by attach; calling init twice would register each handler twice
     * and keep both copies here.
     */
    private final @NotNull List<EventConsumer<?>> eventConsumerList;

    public IncomePacketListener(@NotNull Application application) {
        this.application = application;
        this.eventManager = this.application.getEventManager();
        this.eventConsumerList = new ArrayList<>();
    }

    @Override
    public void init() {
        eventConsumerList.addAll(List.of(
                eventManager.attach(AuthenticatedPacketReceivedEvent.class, new EventConsumer<>(event -> {
                    Protocol.AuthenticatedPacket packet = event.getPacket();

                    String vepVepUserNickname = packet.getVepVepUserNickname();

                    // The User comes from the game's ini registry, and its player's floating label
                    // is set to the nickname the server assigned.
                    User user = GameApplication.instance.getIni().get(User.class);
                    Player3D player3D = user.getPlayer3D();
                    Attached2DText attached2DText = player3D.getAttached2DText();
                    attached2DText.setText(vepVepUserNickname);

                    int yourEntityIdIs = packet.getYourEntityIdIs();
                    // The player-list handler compares each entry with this id to recognise the
                    // local player.
                    player3D.setEntityId(yourEntityIdIs);

                    System.out.println("Authenticated!");
                })),
                eventManager.attach(NotAuthenticatedPacketReceivedEvent.class, new EventConsumer<>(event -> {
                    Protocol.NotAuthenticatedPacket packet = event.getPacket();

                    String reason = packet.getReason();
                    // The rejection reason is only printed; no game or connection state is changed
                    // here.
                    System.out.println(reason);
                })),
                eventManager.attach(OnlinePlayerListPacketReceivedEvent.class, new EventConsumer<>(event -> {
                    Protocol.OnlinePlayerListPacket packet = event.getPacket();

                    List<Protocol.PlayerInfoPacket> playerInfoPacketList = packet.getPlayerInfoListList();
                    for (Protocol.PlayerInfoPacket playerInfo : playerInfoPacketList) {
                        int entityId = playerInfo.getEntityId();

                        // Scene and user are looked up again for every entry rather than once per
                        // packet.
                        Scene scene = GameApplication.instance.getIni().get(Scene.class);
                        Map<Integer, Entity3D> entityIdEntity3DMap = scene.getEntityIdEntity3DMap();

                        User user = GameApplication.instance.getIni().get(User.class);
                        // The local player's own entry is skipped so that no second cube is made
                        // for it; with an own id of 7 and a list of [7, 12], only 12 is added.
                        if (user.getPlayer3D().getEntityId() == entityId) {
                            continue;
                        }

                        AssetManager assetManager = GameApplication.instance.getAssetManager();

                        Node node = Util.createCube(assetManager);

                        Player3D player3D = new Player3D(node, node, null);
                        player3D.setEntityId(entityId);
                        Attached2DText attached2DText = player3D.getAttached2DText();
                        attached2DText.setText(playerInfo.getDisplayName());

                        // A repeated entity id replaces the map entry and takes the earlier cube and
                        // label off the scene.
                        Entity3D replaced = entityIdEntity3DMap.put(entityId, player3D);
                        // Detaching the replaced entry before the new node is attached leaves
                        // exactly one cube per id; for a list of [12, 12], the first cube is
                        // attached, then replaced and detached, and the second is attached.
                        if (replaced != null) {
                            GameApplication.instance.getRootNode().detachChild(replaced.getNode());
                            GameApplication.instance.getGuiNode().detachChildNamed(replaced.getAttached2DText().getId());
                        }

                        Node rootNode = GameApplication.instance.getRootNode();
                        rootNode.attachChild(node);
                    }
                })),
                eventManager.attach(PlayerJoinPacketReceivedEvent.class, new EventConsumer<>(event -> {
                    Protocol.PlayerJoinPacket packet = event.getPacket();

                    // Unlike the list handler, the joining id is not compared with the local
                    // player's id.
                    int entityId = packet.getEntityId();

                    Scene scene = GameApplication.instance.getIni().get(Scene.class);
                    Map<Integer, Entity3D> entityIdEntity3DMap = scene.getEntityIdEntity3DMap();

                    AssetManager assetManager = GameApplication.instance.getAssetManager();

                    Node node = Util.createCube(assetManager);

                    Player3D player3D = new Player3D(node, node, null);
                    player3D.setEntityId(entityId);
                    Attached2DText attached2DText = player3D.getAttached2DText();
                    attached2DText.setText(packet.getDisplayName());

                    // A join for an id already in the map replaces it the same way the list
                    // handler does.
                    Entity3D replaced = entityIdEntity3DMap.put(entityId, player3D);
                    if (replaced != null) {
                        GameApplication.instance.getRootNode().detachChild(replaced.getNode());
                        GameApplication.instance.getGuiNode().detachChildNamed(replaced.getAttached2DText().getId());
                    }

                    Node rootNode = GameApplication.instance.getRootNode();
                    rootNode.attachChild(node);
                })),
                eventManager.attach(PlayerQuitPacketReceivedEvent.class, new EventConsumer<>(event -> {
                    Protocol.PlayerQuitPacket packet = event.getPacket();
                    int entityId = packet.getEntityId();

                    Scene scene = GameApplication.instance.getIni().get(Scene.class);
                    Map<Integer, Entity3D> entityIdEntity3DMap = scene.getEntityIdEntity3DMap();
                    Entity3D entity3D = entityIdEntity3DMap.get(entityId);

                    // A quit for an unknown or already-removed entity is ignored.
                    if (entity3D == null) {
                        return;
                    }
                    Node node = entity3D.getNode();

                    Node guiNode = GameApplication.instance.getGuiNode();
                    Attached2DText attached2DText = entity3D.getAttached2DText();
                    // The label is removed from the GUI node by its id, and the cube is removed
                    // from the root node.
                    guiNode.detachChildNamed(attached2DText.getId());

                    Node rootNode = GameApplication.instance.getRootNode();
                    rootNode.detachChild(node);

                    // Once the entry is gone, later move packets for this id find nothing and are
                    // ignored, and a repeated quit hits the null check above.
                    entityIdEntity3DMap.remove(entityId);
                })),
                eventManager.attach(MovePacketReceivedEvent.class, new EventConsumer<>(event -> {
                    Protocol.MovePacket packet = event.getPacket();

                    int entityId = packet.getEntityId();
                    float toX = packet.getToX();
                    float toY = packet.getToY();
                    float toZ = packet.getToZ();

                    Scene scene = GameApplication.instance.getIni().get(Scene.class);
                    Map<Integer, Entity3D> entityIdEntity3DMap = scene.getEntityIdEntity3DMap();
                    Entity3D entity3D = entityIdEntity3DMap.get(entityId);

                    // Moves for ids never added, or already removed by a quit, are dropped.
                    if (entity3D == null) {
                        return;
                    }

                    Node node = entity3D.getNode();
                    // The position is set at once with no interpolation, and it is relative to the
                    // node's parent, which is the root node for cubes attached by these handlers.
                    node.setLocalTranslation(toX, toY, toZ);
                }))
        ));
    }

    @Override
    public void destroy() {
        // Every consumer stored by init is detached, but the list is not cleared, so a second
        // destroy detaches the same consumers again.
        eventConsumerList.forEach(eventManager::detach);
    }

    public @NotNull Application getApplication() {
        return application;
    }

    public @NotNull EventManager getEventManager() {
        return eventManager;
    }

    public @NotNull List<EventConsumer<?>> getEventConsumerList() {
        // This is the live list rather than a copy, so changes made by callers alter what destroy
        // detaches.
        return eventConsumerList;
    }
}
