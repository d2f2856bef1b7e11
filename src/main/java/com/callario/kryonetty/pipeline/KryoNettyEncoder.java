/*
 * Turns outbound objects into bytes. It serializes each object through the endpoint's Kryo
 * serialization and writes the result as one byte array into Netty's output buffer, the form the
 * decoder reads back with readByteArray.
 */
package com.callario.kryonetty.pipeline;

import com.callario.kryonetty.kryo.Endpoint;
import com.callario.kryonetty.kryo.EndpointSide;
import com.callario.kryonetty.packet.PacketBuffer;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.EncoderException;
import io.netty.handler.codec.MessageToByteEncoder;

import java.util.logging.Logger;

public class KryoNettyEncoder extends MessageToByteEncoder<Object> {

  private static final Logger LOG = Logger.getLogger(KryoNettyEncoder.class.getName());

  protected final EndpointSide packetSide;
  private final Endpoint endpoint;

  public KryoNettyEncoder(Endpoint endpoint, EndpointSide packetSide) {
    this.endpoint = endpoint;
    this.packetSide = packetSide;
  }

  @Override
  protected void encode(ChannelHandlerContext ctx, Object packet, ByteBuf out) {
    PacketBuffer packetbuffer = new PacketBuffer(out);
    try {
      packetbuffer.writeByteArray(endpoint.getKryoSerialization().encodeObject(packet));
    } catch (Throwable ex) {
      // A failure is logged along with the object's toString before the write is failed.
      ex.printStackTrace();
      LOG.warning("[ERROR] ENCODER(OUT) " + (packet != null ? " name: " + packet.toString() : ""));
      // Fails the write, so the sender's future does not report a delivery.
      throw new EncoderException(ex);
    }
  }
}
