// Stand-in for the game server, which is not part of this project: it is no game server and has
// no game rules. It listens on 127.0.0.1:2024 with the client's pipeline (varint32 framing,
// protobuf Packet), prints each packet it receives in protobuf text format, and sends every line
// typed on its standard input, parsed as a Packet in text format, to every connected client.
// Run from the built jar: java -cp target/callario-client-1.0-SNAPSHOT-all.jar stubs/GameServerStandIn.java
import com.callario.protocol.Protocol;
import com.google.protobuf.TextFormat;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32FrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;
import io.netty.util.concurrent.GlobalEventExecutor;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class GameServerStandIn {

    public static void main(String[] args) throws Exception {
        ChannelGroup clients = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);
        NioEventLoopGroup group = new NioEventLoopGroup();
        new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel channel) {
                        channel.pipeline().addLast(new ProtobufVarint32FrameDecoder(),
                                new ProtobufDecoder(Protocol.Packet.getDefaultInstance()),
                                new ProtobufVarint32LengthFieldPrepender(), new ProtobufEncoder(),
                                new SimpleChannelInboundHandler<Protocol.Packet>() {
                                    @Override
                                    public void channelActive(ChannelHandlerContext ctx) {
                                        clients.add(ctx.channel());
                                        System.out.println("connected " + ctx.channel().remoteAddress());
                                    }

                                    @Override
                                    public void channelInactive(ChannelHandlerContext ctx) {
                                        System.out.println("disconnected " + ctx.channel().remoteAddress());
                                    }

                                    @Override
                                    protected void channelRead0(ChannelHandlerContext ctx, Protocol.Packet packet) {
                                        System.out.println(ctx.channel().remoteAddress() + " > "
                                                + TextFormat.printer().shortDebugString(packet));
                                    }
                                });
                    }
                }).bind("127.0.0.1", 2024).sync();
        System.out.println("listening on 127.0.0.1:2024; type packets in text format, one a line");

        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = reader.readLine()) != null; ) {
            if (line.isBlank()) continue;
            try {
                Protocol.Packet packet = TextFormat.parse(line, Protocol.Packet.class);
                clients.writeAndFlush(packet);
                System.out.println("sent to " + clients.size() + " client(s)");
            } catch (TextFormat.ParseException e) {
                System.out.println("not a Packet: " + e.getMessage());
            }
        }
        group.shutdownGracefully();
    }
}
