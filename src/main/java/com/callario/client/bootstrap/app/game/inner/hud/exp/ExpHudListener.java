/*
 * Reacts to exp-change packets from the server. For each ExpChangePacketReceivedEvent it finds the
 * entity by id, stores the new exp on it, and publishes an EntityChangedExpEvent with the old and
 * new values. When the entity is the local player, it also pushes the value to the exp HUD. init
 * registers the consumer with the app's event manager and keeps it in a list, and destroy detaches
 * every consumer kept there. The game reference comes from the HUD manager at construction.
 */
package com.callario.client.bootstrap.app.game.inner.hud.exp;

import com.callario.client.bootstrap.app.App;
import com.callario.client.bootstrap.app.game.GameApplication;
import com.callario.client.bootstrap.app.game.inner.Game;
import com.callario.client.bootstrap.app.game.inner.entity.ClientEntity;
import com.callario.client.bootstrap.app.game.inner.entity.ClientEntityManager;
import com.callario.client.bootstrap.app.game.inner.entity.Player3D;
import com.callario.client.bootstrap.app.game.inner.event.EntityChangedExpEvent;
import com.callario.client.bootstrap.app.game.inner.hud.HudManager;
import com.callario.client.bootstrap.app.game.inner.user.User;
import com.callario.protocol.Protocol;
import com.callario.protocol.event.EventConsumer;
import com.callario.protocol.eventlist.impl.ExpChangePacketReceivedEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.Getter;

import me.soldador.advanced.ini.Ini;
import me.soldador.advanced.ini.Initer;

import org.jetbrains.annotations.NotNull;

@Getter
public class ExpHudListener implements Initer {

    private final @NotNull ExpHudManager expHudManager;
    private final @NotNull List<EventConsumer<?>> eventConsumerList;
    private final @NotNull Game game;

    public ExpHudListener(@NotNull ExpHudManager expHudManager) {
        this.expHudManager = expHudManager;
        this.eventConsumerList = new ArrayList<>();
        HudManager hudManager = expHudManager.getHudManager();
        // Relies on ExpHudManager having stored its hudManager before it builds this listener.
        this.game = hudManager.getGame();
    }

    @Override
    public void init() {
        EventConsumer<ExpChangePacketReceivedEvent> eventConsumer = new EventConsumer<>(event -> {
            Protocol.ExpChangePacket packet = event.getPacket();
            int entityId = packet.getEntityId();
            int newValue = packet.getNewValue();
            ClientEntityManager clientEntityManager = game.getClientEntityManager();
            Map<Integer, ClientEntity> clientEntityIdClientEntityMap = clientEntityManager.getClientEntityIdClientEntityMap();
            ClientEntity clientEntity = clientEntityIdClientEntityMap.get(entityId);
            // A packet for an entity id the client does not track is dropped: no exp is stored, no
            // event is fired and the HUD is not touched.
            if (clientEntity == null) {
                return;
            }
            // The old exp is read before setExp so the event can report both values. For example,
            // exp 40 and a packet value of 55 give an event of (40, 55).
            int exp = clientEntity.getExp();
            clientEntity.setExp(newValue);
            EntityChangedExpEvent entityChangedExpEvent = new EntityChangedExpEvent(clientEntity, exp, newValue);
            // Fired for every tracked entity, before the local-player check, so other listeners
            // also see other entities' changes.
            App.app.getEventManager().invoke(entityChangedExpEvent);
            Ini ini = GameApplication.instance.getIni();
            User user = ini.get(User.class);
            Player3D player3D = user.getPlayer3D();
            int playerEntityId = player3D.getEntityId();
            // only the local player's exp is shown on the HUD
            if (entityId != playerEntityId) {
                return;
            }
            ExpHud expHud = expHudManager.getExpHud();
            expHud.setExp(newValue);
        });
        // Kept so destroy can detach it; each call to init registers one more consumer.
        eventConsumerList.add(eventConsumer);
        App.app.getEventManager().attach(ExpChangePacketReceivedEvent.class, eventConsumer);
    }

    @Override
    public void destroy() {
        for (EventConsumer<?> eventConsumer : eventConsumerList) {
            App.app.getEventManager().detach(eventConsumer);
        }
    }
}
