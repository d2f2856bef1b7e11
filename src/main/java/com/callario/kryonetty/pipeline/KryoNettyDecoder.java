/*
 * Turns inbound bytes into objects. Each decode call reads one byte array through PacketBuffer,
 * hands it to the endpoint's Kryo serialization, and adds the result to Netty's output list.
 */
package com.callario.kryonetty.pipeline;

import com.callario.kryonetty.LoggingHandler;
import com.callario.kryonetty.kryo.Endpoint;
import com.callario.kryonetty.kryo.EndpointSide;
import com.callario.kryonetty.packet.PacketBuffer;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.logging.LogLevel;

import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;

public class KryoNettyDecoder extends ByteToMessageDecoder {

  private static final Logger LOG = Logger.getLogger(KryoNettyDecoder.class.getName());

  protected final Endpoint endpoint;
  protected final EndpointSide packetSide;
  protected LoggingHandler loggingHandler = new LoggingHandler(LogLevel.INFO);

  public KryoNettyDecoder(Endpoint endpoint, EndpointSide endpointSide) {
    this.endpoint = endpoint;
    this.packetSide = endpointSide;
  }

  @Override
  protected void decode(ChannelHandlerContext ctx, ByteBuf msg, List<Object> out) throws IOException {
    // An empty buffer produces nothing and returns before a PacketBuffer is made.
    if (msg.readableBytes() == 0)
      return;

    PacketBuffer packetbuffer = new PacketBuffer(msg);

    Object packet = null;
    try {
      // The object is added to the output list only when decoding succeeds. A failure is caught
      // below and produces no message.
      packet = endpoint.getKryoSerialization().decodeObject(packetbuffer.readByteArray());
      out.add(packet);
    } catch (IllegalStateException e) {

    } catch (Throwable e) {
      e.printStackTrace();
      LOG.warning("[ERROR] DECODER(IN) " + (packet != null? " name:" + packet.toString() : ""));
    }

    // Reads off any bytes left after the array, so they are not seen again by the next decode
    // call.
    if (packetbuffer.readableBytes() > 0) {
      packetbuffer.read(packetbuffer.readableBytes());
    }
  }
}
