/*
 * Watches the local player's node position on every update and sends a MOVE_PACKET over the Netty
 * channel whenever it differs from the position recorded at the previous update. The constructor
 * seeds the last-known coordinates from the User's Player3D, so the User must already hold its
 * Player3D. After that, each update compares, possibly sends, then always records the current
 * position.
 */
package com.callario.client.application.game.inner.user.handler;

import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.callario.client.application.Application;
import com.callario.client.application.game.Updatable;
import com.callario.client.application.game.inner.entity.Player3D;
import com.callario.client.application.game.inner.user.User;
import com.callario.protocol.Protocol;

import io.netty.channel.ChannelHandlerContext;

import me.soldador.advanced.ini.Bean;
import me.soldador.advanced.ini.Initer;

@Bean
public class MovementHandler implements Initer, Updatable {

    private final User user;

    private float currentX;
    private float currentY;
    private float currentZ;

    /**
     * Seeding from the current position means the first update sends nothing unless the node moved
     * in between.
     */
    public MovementHandler(User user) {
        this.user = user;
        final Player3D player3D = this.user.getPlayer3D();
        final Node node = player3D.getNode();
        final Vector3f translation = node.getLocalTranslation();
        this.currentX = translation.getX();
        this.currentY = translation.getY();
        this.currentZ = translation.getZ();
    }

    @Override
    public void update() {
        final Player3D player3D = this.user.getPlayer3D();
        final Node node = player3D.getNode();
        final Vector3f translation = node.getLocalTranslation();

        // The context is looked up again on every update and may be null, in which case no packet
        // is sent.
        final ChannelHandlerContext channelHandlerContext = Application.app
                .getNettyClient()
                .getChannelInitializer()
                .getClientHandler()
                .getChannelHandlerContext();

        // Exact float comparison: any change, however small, sends a packet; a stationary player
        // sends nothing, and nothing is sent while there is no connection.
        if (channelHandlerContext != null && (
            currentX != translation.getX() ||
            currentY != translation.getY() ||
            currentZ != translation.getZ())) {
            // Only position is sent; yaw and pitch are always 0. Example: last X 1.0, now 1.5 with
            // Y and Z unchanged sends one packet with toX 1.5, and the next update sends nothing
            // if the node stays still.
            channelHandlerContext
                    .writeAndFlush(Protocol.Packet.newBuilder()
                            .setPacketType(Protocol.PacketType.MOVE_PACKET)
                            .setMovePacket(Protocol.MovePacket.newBuilder()
                                    .setToX(translation.getX())
                                    .setToY(translation.getY())
                                    .setToZ(translation.getZ())
                                    .setToYaw(0F)
                                    .setToPitch(0F)
                                    .build())
                            .build());
        }

        // Recorded even when nothing was sent, so a move made while the context is null is never
        // sent afterwards; only a further change triggers a packet.
        this.currentX = translation.getX();
        this.currentY = translation.getY();
        this.currentZ = translation.getZ();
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
     * Setting a value that differs from the node's position makes the next update send a packet if
     * a context exists.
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
