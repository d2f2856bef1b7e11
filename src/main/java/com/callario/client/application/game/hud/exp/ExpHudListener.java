/*
 * Reacts to experience-change packets. For each one it finds the client entity by id, stores the
 * new experience on it and publishes an EntityChangedExpEvent with the old and new values. Only
 * when the entity is the local user's player does it also push the value to the experience HUD.
 * init registers the consumer with the game's event manager and remembers it, and destroy detaches
 * what was remembered, so cleanup has an effect only after init.
 */
package com.callario.client.application.game.hud.exp;

import com.callario.client.application.Application;
import com.callario.client.application.game.Game;
import com.callario.client.application.game.entity.ClientEntity;
import com.callario.client.application.game.entity.ClientEntityManager;
import com.callario.client.application.game.entity.Player3D;
import com.callario.client.application.game.event.EntityChangedExpEvent;
import com.callario.client.application.game.hud.HudManager;
import com.callario.client.application.game.user.User;
import com.callario.protocol.event.EventConsumer;
import com.callario.protocol.event.EventManager;
import com.callario.protocol.event.EventPriority;
import com.callario.protocol.packet.ExpChangePacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.soldador.advanced.ini.Ini;
import me.soldador.advanced.ini.Initer;

import org.jetbrains.annotations.NotNull;

public class ExpHudListener implements Initer {

    private final @NotNull ExpHudManager expHudManager;
    private final @NotNull List<@NotNull EventConsumer<?>> eventConsumerList;
    private final @NotNull Game game;
    private final @NotNull EventManager eventManager;

    public ExpHudListener(@NotNull ExpHudManager expHudManager) {

        this.expHudManager = expHudManager;

        eventConsumerList = new ArrayList<>();

        // The game and event manager are read once, through the HUD manager chain, so the HUD
        // manager must already hold its game when this listener is built.
        HudManager hudManager = this.expHudManager.getHudManager();
        game = hudManager.getGame();
        eventManager = game.getEventManager();
    }

    @Override
    public void init() {

        EventConsumer<ExpChangePacket> expChangeConsumer = new EventConsumer<>(EventPriority.NORMAL, expChangePacket -> {

            int entityId = expChangePacket.getEntityId();
            int newValue = expChangePacket.getNewValue();


            ClientEntityManager clientEntityManager = game.getClientEntityManager();
            Map<Integer, ClientEntity> clientEntityIdClientEntityMap = clientEntityManager.getClientEntityIdClientEntityMap();


            ClientEntity clientEntity = clientEntityIdClientEntityMap.get(entityId);
            // A packet for an id missing from the client's entity map is only logged and dropped:
            // the entity is not changed, no event is raised and the HUD is not touched.
            if (clientEntity == null) {
                System.out.println("сущность с id " + entityId + " не найдена");
                return;
            }



            // The old value is read before setExp so the event can carry both; old 40 and a packet
            // value of 55 give currentExp 40 and newExp 55, and the entity already reports 55 when
            // listeners run.
            int exp = clientEntity.getExp();
            clientEntity.setExp(newValue);
            EntityChangedExpEvent entityChangedExpEvent = new EntityChangedExpEvent(clientEntity, exp, newValue);
            // Published for every known entity, not only the player, so other listeners see all
            // experience changes.
            eventManager.invoke(entityChangedExpEvent);


            Ini ini = Application.instance.getIni();
            User user = ini.get(User.class);
            Player3D player3D = user.getPlayer3D();
            int playerEntityId = player3D.getEntityId();

            // Changes for any other entity stop here after logging, so the HUD only shows the
            // local player's experience.
            if (entityId != playerEntityId) {

                System.out.println("id игрока " + playerEntityId);
                System.out.println("id сущности изменившей опыт = " + entityId);
                System.out.println("это не наш игрок");
                return;
            }


            ExpHud expHud = expHudManager.getExpHud();
            expHud.setExp(newValue);

        });
        eventManager.attach(ExpChangePacket.class, expChangeConsumer);
        // Kept so destroy can detach exactly the consumers this listener attached.
        eventConsumerList.add(expChangeConsumer);
    }

    @Override
    public void destroy() {

        // Detaches each consumer attached in init; the list itself keeps its entries.
        for (EventConsumer<?> eventConsumer : eventConsumerList)
            eventManager.detach(eventConsumer);
    }

    public @NotNull ExpHudManager getExpHudManager() {
        return expHudManager;
    }

    public @NotNull List<@NotNull EventConsumer<?>> getEventConsumerList() {
        return eventConsumerList;
    }

    public @NotNull Game getGame() {
        return game;
    }

    public @NotNull EventManager getEventManager() {
        return eventManager;
    }
}
