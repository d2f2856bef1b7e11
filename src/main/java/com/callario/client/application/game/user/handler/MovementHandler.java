/*
 * Reports the player's position to the server whenever it changes between update calls. The
 * constructor snapshots the Player3D node's local translation, so User must already have built its
 * Player3D. Each update compares the node's translation with the snapshot and sends a MovePacket
 * through the client endpoint if any axis differs, then refreshes the snapshot. While the player
 * stands still, no packets go out.
 */
package com.callario.client.application.game.user.handler;

import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.callario.client.application.game.Updatable;
import com.callario.client.application.game.entity.Player3D;
import com.callario.client.application.game.network.NetworkClient;
import com.callario.client.application.game.user.User;
import com.callario.kryonetty.ClientEndpoint;
import com.callario.protocol.packet.MovePacket;

import me.soldador.advanced.ini.Bean;
import me.soldador.advanced.ini.Initer;

@Bean
public class MovementHandler implements Initer, Updatable {

    private final NetworkClient networkClient;
    private final User user;

    /**
     * Last translation seen, per axis; starting from the construction-time position means the
     * first update sends nothing unless the player has already moved.
     */
    private float currentX;
    private float currentY;
    private float currentZ;

    public MovementHandler(NetworkClient networkClient, User user) {
        this.networkClient = networkClient;
        this.user          = user;

        Player3D player3D       = this.user.getPlayer3D();
        Node     node           = player3D.getNode();
        Vector3f translation = node.getLocalTranslation();
        currentX = translation.getX();
        currentY = translation.getY();
        currentZ = translation.getZ();
    }

    @Override
    public void update() {
        Player3D player3D       = this.user.getPlayer3D();
        Node     node           = player3D.getNode();
        Vector3f translation = node.getLocalTranslation();

        // Exact float comparison, so any change triggers a send: x going from 1.0 to 1.0001 sends
        // one packet.
        if (this.currentX != translation.getX() || this.currentY != translation.getY() ||  this.currentZ != translation.getZ()) {
            ClientEndpoint clientEndpoint = this.networkClient.getClientEndpoint();
            clientEndpoint.send(
                new MovePacket(translation.getX(),translation.getY(),translation.getZ(),0,0)
            );
        }

        // The snapshot is refreshed on every call, sent or not, so a move is reported once, in the
        // update where it is first seen.
        this.currentX = translation.getX();
        this.currentY = translation.getY();
        this.currentZ = translation.getZ();
    }

    public NetworkClient getNetworkClient() {
        return networkClient;
    }

    public User getUser() {
        return user;
    }

    public float getCurrentX() {
        return currentX;
    }

    public float getCurrentY() {
        return currentY;
    }

    public float getCurrentZ() {
        return currentZ;
    }

    /**
     * Setting a snapshot value that differs from the node's position forces a send on the next
     * update.
     */
    public void setCurrentX(float currentX) {
        this.currentX = currentX;
    }

    public void setCurrentY(float currentY) {
        this.currentY = currentY;
    }

    public void setCurrentZ(float currentZ) {
        this.currentZ = currentZ;
    }
}
