package com.callario.kryonetty.pipeline;

import com.callario.kryonetty.kryo.Endpoint;
import com.callario.kryonetty.kryo.EndpointSide;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.concurrent.TimeoutException;

/**
 * Turns channel lifecycle and inbound objects into events on the endpoint's event handler.
 */
public class KryoNettyHandler extends SimpleChannelInboundHandler<Object> {

  private final Endpoint endpoint;
  /** Set once closeChannel has closed this channel, with its reason recorded. */
  private boolean closedWithReason;

  public KryoNettyHandler(Endpoint endpoint) {
    this.endpoint = endpoint;
  }

  @Override
  public void channelActive(ChannelHandlerContext ctx) throws Exception {
    super.channelActive(ctx);
    endpoint.getEventHandler().callEvent(new com.callario.kryonetty.network.ConnectEvent(ctx, endpoint));
  }

  @Override
  public void channelInactive(ChannelHandlerContext ctx) throws Exception {
    super.channelInactive(ctx);
    // Runs before the disconnect event so the endpoint's termination reason is already set when
    // listeners see it; a reason recorded when closeChannel closed the channel stays, and the
    // client side has already raised its disconnect event there.
    if (!closedWithReason) closeChannel("end of stream", ctx);
    if (!closedWithReason || endpoint.getSide() != EndpointSide.CLIENT)
      endpoint.getEventHandler().callEvent(new com.callario.kryonetty.network.DisconnectEvent(ctx));
  }

  @Override
  protected void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
    // Checks the endpoint's own channel, not ctx's, before raising the event.
    if (endpoint.getChannel().isOpen())
      endpoint.getEventHandler().callEvent(new com.callario.kryonetty.network.ReceivePacketEvent(ctx, msg));
  }

  @Override
  public void channelReadComplete(ChannelHandlerContext ctx) throws Exception {
    super.channelReadComplete(ctx);
    // Flushes once per read batch, so writes made by receive listeners go out together.
    ctx.flush();
  }

  @Override
  public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {

    String msg = "";
    // A timeout gets a short reason; anything else carries the exception text.
    if (cause instanceof TimeoutException) {
      msg = "timeout";
    } else {
      msg = "Internal Exception: " + cause;
    }

    closeChannel(msg, ctx);
  }

  /**
   * Always records the reason; closes only if the channel is still open.
   */
  public void closeChannel(String message, ChannelHandlerContext ctx) {
    endpoint.terminationReason = message;

    if (ctx.channel().isOpen()) {
      closedWithReason = true;
      // The client raises a disconnect event itself and closes through the endpoint; the server
      // just closes the context.
      if (endpoint.getSide() == EndpointSide.CLIENT) {
        endpoint.getEventHandler().callEvent(new com.callario.kryonetty.network.DisconnectEvent(ctx));
        endpoint.closeChannel0();
      } else {
        ctx.close();
      }
    }
  }
}
