/*
 * Sends the player's position to the server when it changes. The constructor records the node's
 * starting local translation. Each update compares the current translation with the recorded one
 * and writes a MOVE_PACKET if it differs and a channel context exists, then records the current
 * values. Recording happens even without a connection, so a move made while disconnected is not
 * sent later.
 */
package com.callario.client.bootstrap.app.game.inner.user.handler;

import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.callario.client.bootstrap.app.App;
import com.callario.client.bootstrap.app.game.Updatable;
import com.callario.client.bootstrap.app.game.inner.entity.Player3D;
import com.callario.client.bootstrap.app.game.inner.user.User;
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
     * user.getPlayer3D() must already be set, which the User constructor does. Seeding from the
     * start position means no packet goes out until the node moves.
     */
    public MovementHandler(User user) {
        this.user = user;
        Player3D player3D = this.user.getPlayer3D();
        Node node = player3D.getNode();
        Vector3f translation = node.getLocalTranslation();
        this.currentX = translation.getX();
        this.currentY = translation.getY();
        this.currentZ = translation.getZ();
    }

    @Override
    public void update() {
        Player3D player3D = user.getPlayer3D();
        Node node = player3D.getNode();
        Vector3f translation = node.getLocalTranslation();

        // A null context means there is no connection yet, and the send is skipped for this frame.
        ChannelHandlerContext channelHandlerContext = App.app.getNettyClient().getChannelInitializer().getClientHandler().getChannelHandlerContext();
        // The comparison is exact, so any float change at all sends a packet, while there is a
        // connection. The local translation is sent, not the world position.
        if (channelHandlerContext != null && (currentX != translation.getX() || currentY != translation.getY() || currentZ != translation.getZ())) {
            // Yaw and pitch are always sent as 0, so facing is not transmitted. writeAndFlush
            // queues the packet on the Netty channel without waiting for it to be sent.
            channelHandlerContext.writeAndFlush(Protocol.Packet.newBuilder()
                    .setPacketType(Protocol.PacketType.MOVE_PACKET)
                    .setMovePacket(Protocol.MovePacket.newBuilder()
                            .setToX(translation.getX())
                            .setToY(translation.getY())
                            .setToZ(translation.getZ())
                            .setToYaw(0)
                            .setToPitch(0)
                            .build())
                    .build());
        }

        // Stored on every call, whether a packet went out or not.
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
