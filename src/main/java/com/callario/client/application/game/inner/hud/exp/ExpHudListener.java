/*
 * Keeps client entities' experience in step with server packets and mirrors the local player's
 * value into the experience HUD. init registers one consumer for ExpChangePacketReceivedEvent with
 * the application event manager. For each packet, the consumer looks up the entity by id, stores
 * the new value on it and fires an EntityChangedExpEvent with the old and new values. Only after
 * that, and only if the entity is the local player's Player3D, does it update ExpHud. destroy
 * detaches every consumer that init stored.
 */
package com.callario.client.application.game.inner.hud.exp;

import com.callario.client.application.Application;
import com.callario.client.application.game.GameApplication;
import com.callario.client.application.game.inner.Game;
import com.callario.client.application.game.inner.entity.ClientEntity;
import com.callario.client.application.game.inner.entity.ClientEntityManager;
import com.callario.client.application.game.inner.entity.Player3D;
import com.callario.client.application.game.inner.event.EntityChangedExpEvent;
import com.callario.client.application.game.inner.hud.HudManager;
import com.callario.client.application.game.inner.user.User;
import com.callario.protocol.Protocol;
import com.callario.protocol.event.EventConsumer;
import com.callario.protocol.eventlist.impl.ExpChangePacketReceivedEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.soldador.advanced.ini.Ini;
import me.soldador.advanced.ini.Initer;

import org.jetbrains.annotations.NotNull;

public class ExpHudListener implements Initer {


    @NotNull private final ExpHudManager expHudManager;
    @NotNull private final List<EventConsumer<?>> eventConsumerList;
    @NotNull private final Game game;



    // constructor

    public ExpHudListener(@NotNull ExpHudManager expHudManager) {
        this.expHudManager = expHudManager;
        eventConsumerList = new ArrayList<>();

        HudManager hudManager = this.expHudManager.getHudManager();
        // The game is cached once here, so the HudManager must already hold its game when this
        // listener is constructed.
        game = hudManager.getGame();
    }



    // methods

    @Override
    public void init() {
        EventConsumer<ExpChangePacketReceivedEvent> eventConsumer = new EventConsumer<>(event -> {
            Protocol.ExpChangePacket packet = event.getPacket();

            // update hud on received exp change packet

            // get entity id
            int entityId = packet.getEntityId();

            // get new exp value
            int newValue = packet.getNewValue();

            // get current exp value
            ClientEntityManager clientEntityManager = game.getClientEntityManager();
            Map<Integer, ClientEntity> clientEntityIdClientEntityMap = clientEntityManager.getClientEntityIdClientEntityMap();
            ClientEntity clientEntity = clientEntityIdClientEntityMap.get(entityId);

            // A packet for an id with no client entity is dropped before any state change or
            // event.
            if (clientEntity == null) {
                return;
            }

            // Read before setExp so the event carries the previous value. For example, 40 read
            // here with packet value 55 gives an event from 40 to 55.
            int exp = clientEntity.getExp();

            // set exp to client entity
            clientEntity.setExp(newValue);

            // send update exp value event
            EntityChangedExpEvent entityChangedExpEvent = new EntityChangedExpEvent(clientEntity, exp, newValue);
            // Fired for every known entity, not only the player, and before the player check
            // below.
            Application.app.getEventManager().invoke(entityChangedExpEvent);


            // if not client player -> return
            Ini ini = GameApplication.instance.getIni();
            // The local user's Player3D is resolved through Ini on every packet. A non-player
            // entity returns here, after its exp is stored and its event is fired.
            User user = ini.get(User.class);
            Player3D player3D = user.getPlayer3D();
            int playerEntityId = player3D.getEntityId();

            if (entityId != playerEntityId) {
                return;
            }

            // change hud exp -> set exp to exp hud
            ExpHud expHud = expHudManager.getExpHud();
            expHud.setExp(newValue);
        });
        // keep the consumer so destroy() can detach it
        eventConsumerList.add(eventConsumer);
        Application.app.getEventManager().attach(ExpChangePacketReceivedEvent.class, eventConsumer);
    }

    @Override
    public void destroy() {
        for (EventConsumer<?> eventConsumer : eventConsumerList) {
            // Consumers are detached, but the list keeps its entries afterwards.
            Application.app.getEventManager().detach(eventConsumer);
        }
    }



    // getters

    @NotNull
    public ExpHudManager getExpHudManager() {
        return expHudManager;
    }

    @NotNull
    public List<EventConsumer<?>> getEventConsumerList() {
        return eventConsumerList;
    }

    @NotNull
    public Game getGame() {
        return game;
    }
}
