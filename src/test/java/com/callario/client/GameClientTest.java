/*
 * End-to-end tests of the game client. startClient runs the real client once through Main against
 * an in-process Netty TestServer. Each test then drives the client in one of three ways: with
 * server packets written in protobuf text format, with real keys and mouse input through xdotool,
 * or by calling game objects directly. The tests run in @Order and all share one client, so later
 * tests rely on state that earlier ones leave behind, such as entity 7 being the local player.
 * Game state is only read or changed through onGame and until, which run on jME's update thread.
 */
package com.callario.client;

import com.callario.client.application.Application;
import com.callario.client.application.game.GameApplication;
import com.callario.client.application.game.Updatable;
import com.callario.client.application.game.inner.Game;
import com.callario.client.application.game.inner.audio.Audio;
import com.callario.client.application.game.inner.entity.ClientEntity;
import com.callario.client.application.game.inner.entity.Entity3D;
import com.callario.client.application.game.inner.event.EntityChangedExpEvent;
import com.callario.client.application.game.inner.hud.progressbar.ProgressBar;
import com.callario.client.application.game.inner.scene.Scene;
import com.callario.client.application.game.inner.user.Circle;
import com.callario.client.application.game.inner.user.Keymap;
import com.callario.client.application.game.inner.user.User;
import com.callario.client.application.game.inner.user.handler.MovementHandler;
import com.callario.protocol.Protocol;
import com.callario.protocol.Protocol.PacketType;
import com.callario.protocol.event.EventConsumer;
import com.jme3.anim.AnimComposer;
import com.jme3.app.LegacyApplication;
import com.jme3.anim.SkinningControl;
import com.jme3.audio.AudioNode;
import com.jme3.audio.AudioRenderer;
import com.jme3.font.BitmapText;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The client as Main starts it, in a window, against a test server on 127.0.0.1:2024; keys and the
 * mouse come through X (xdotool).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GameClientTest {

    /**
     * The server and the game are shared by all tests and set up once in startClient.
     */
    static TestServer server;
    static GameApplication game;
    /** Sounds the game starts, recorded by a wrapper around jME's audio renderer. */
    static final List<AudioNode> played = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void startClient() throws Exception {
        // If a client is already running, this returns at once, so Main is started only once per
        // JVM.
        if (game != null) return;
        server = new TestServer(2024);
        // The join key set here is the one the client has to send in its authenticate packet, as
        // authenticatesWithTheJoinKeyAndTakesTheServersAnswer checks.
        System.setProperty("debug", "true");
        System.setProperty("joinKey", "test-key");
        Main.main(new String[0]);
        game = Application.app.getGameApplication();
        // Waits up to 30 s for jME to start. When that time runs out, the loop simply ends without
        // failing.
        long end = System.currentTimeMillis() + 30_000;
        while (!game.isStarted() && System.currentTimeMillis() < end) Thread.sleep(50);
        onGame(() -> {
            // The renderer field is private to LegacyApplication, so reflection replaces it with a
            // dynamic proxy. The proxy records the node passed to each play call and then forwards
            // every call unchanged to the real renderer.
            Field field = LegacyApplication.class.getDeclaredField("audioRenderer");
            field.setAccessible(true);
            AudioRenderer renderer = (AudioRenderer) field.get(game);
            field.set(game, Proxy.newProxyInstance(AudioRenderer.class.getClassLoader(),
                    new Class<?>[]{AudioRenderer.class}, (proxy, method, args) -> {
                        // This matches both playSource and playSourceInstance, which take the node
                        // as their first argument.
                        if (method.getName().startsWith("playSource")) played.add((AudioNode) args[0]);
                        return method.invoke(renderer, args);
                    }));
            return null;
        });
    }

    @Test
    @Order(1)
    void startShowsTheSceneAvatarHudAndPlaysTheSounds() throws Exception {
        onGame(() -> {
            assertEquals(new ColorRGBA(0.7f, 0.8f, 1f, 1f), game.getViewPort().getBackgroundColor());
            Geometry ground = (Geometry) game.getRootNode().getChild("ground");
            assertNotNull(ground.getMaterial().getTextureParam("ColorMap"));
            assertNotNull(game.getRootNode().getChild("vaznya_house_model-geom-0"));
            User user = game.getIni().get(User.class);
            // The player node's first child is the model, and the model's first child carries the
            // animation controls.
            Spatial model = user.getPlayer3D().getPlayerNode().getChild(0);
            Spatial animated = ((Node) model).getChild(0);
            AnimComposer composer = animated.getControl(AnimComposer.class);
            assertEquals(composer.getAction("idle"), composer.getCurrentAction());
            // The catana must hang from the attachment node of the right-hand bone, so that it
            // follows the hand's animation.
            assertSame(animated.getControl(SkinningControl.class).getAttachmentsNode("mixamorig:RightHand"),
                    user.getCatana().getParent());
            assertEquals("Опыт: 0", hudText());
            return null;
        });
        assertEquals(1, onGame(() -> game.getIni().get(Audio.class).getOpeningDurationInSeconds()));
        // A looping sound at volume 0.15 must have been started. until keeps retrying this for up
        // to 10 s.
        until(() -> played.stream().anyMatch(node -> node.isLooping() && node.getVolume() == 0.15f));
    }

    @Test
    @Order(2)
    void authenticatesWithTheJoinKeyAndTakesTheServersAnswer() throws Exception {
        assertEquals("127.0.0.1", Application.app.getNettyClient().getHost());
        // next skips packets of other types, so heartbeats sent in the meantime do not affect this
        // check.
        assertEquals("test-key", server.next(PacketType.AUTHENTICATE_PACKET).getAuthenticatePacket().getVepVepJoinKey());
        // Entity id 7 becomes the local player's id for all the tests that follow.
        server.send("packet_type: AUTHENTICATED_PACKET authenticated_packet { vep_vep_user_nickname: \"Alice\" your_entity_id_is: 7 }");
        until(() -> user().getEntityId() == 7);
        assertEquals("Alice", onGame(() -> user().getAttached2DText().getText()));

        // printed captures System.out while the rejection is handled, so the reason has to show up
        // in what the client prints.
        assertTrue(printed(() -> server.send("packet_type: NOT_AUTHENTICATED_PACKET not_authenticated_packet { reason: \"bad key\" }"))
                .contains("bad key"));
    }

    @Test
    @Order(3)
    void sendsAHeartbeatAfterFiveSecondsWithoutWrites() throws Exception {
        // Clearing the queue makes the first heartbeat that is waited for a fresh one. The time
        // until the next heartbeat then measures the idle interval, which must fall between 4.5
        // and 6.5 s.
        server.received.clear();
        server.next(PacketType.HEARTBEAT_PACKET);
        long quietSince = System.nanoTime();
        server.next(PacketType.HEARTBEAT_PACKET);
        long quietMillis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - quietSince);
        assertTrue(quietMillis > 4500 && quietMillis < 6500, quietMillis + " ms");
    }

    @Test
    @Order(4)
    void showsMovesAndRemovesTheOtherPlayers() throws Exception {
        // Entity 7, the local player from the authentication test, is included in the list so the
        // test can check that it gets no cube.
        server.send("packet_type: ONLINE_PLAYER_LIST_PACKET online_player_list_packet { player_info_list { entity_id: 7 display_name: \"Alice\" }"
                + " player_info_list { entity_id: 8 display_name: \"Bob\" } }");
        server.send("packet_type: PLAYER_JOIN_PACKET player_join_packet { entity_id: 9 display_name: \"Carol\" }");
        // Carol is sent last on the same connection, so waiting for entity 9 means both packets
        // have been handled.
        until(() -> players().containsKey(9));
        assertFalse(onGame(() -> players().containsKey(7)), "the local player gets no cube");
        Entity3D bob = onGame(() -> players().get(8));
        assertEquals("Bob", bob.getAttached2DText().getText());
        // The other players' nodes hang directly off the root node.
        assertSame(game.getRootNode(), bob.getNode().getParent());

        server.send("packet_type: MOVE_PACKET move_packet { entity_id: 8 to_x: 2 to_y: 0.5 to_z: -3 }");
        // Vector3f.equals compares exactly, so the node has to reach exactly (2, 0.5, -3).
        until(() -> bob.getNode().getLocalTranslation().equals(new Vector3f(2, 0.5f, -3)));

        server.send("packet_type: PLAYER_QUIT_PACKET player_quit_packet { entity_id: 8 }");
        until(() -> !players().containsKey(8));
        onGame(() -> {
            assertNull(bob.getNode().getParent());
            // After the quit, the player's name label is looked up in the GUI node by the label's
            // id and must be gone.
            assertNull(game.getGuiNode().getChild(bob.getAttached2DText().getId()));
            return null;
        });
    }

    @Test
    @Order(5)
    void spawnsMovesAndDespawnsEntities() throws Exception {
        // Fields left out of a text-format message read as 0, so entity 20 sits at (-2, 0, 3).
        server.send("packet_type: SPAWN_ENTITY_PACKET spawn_entity_packet { entity { id: 20 entity_type: BLUE_PETAL location_packet { x: -2 z: 3 } } }");
        server.send("packet_type: ENTITY_LIST_PACKET entity_list_packet { entity_packet { id: 21 entity_type: BLUE_PETAL location_packet { x: 3 } }"
                + " entity_packet { id: 7 entity_type: PLAYER } }");
        // Entity 7 is the last one in the list, so once it is present, the list packet has been
        // handled.
        until(() -> entities().containsKey(7));
        Spatial flower = onGame(() -> entities().get(20).getSpatial());
        assertSame(game.getRootNode(), flower.getParent());
        assertEquals(new Vector3f(-2, 0, 3), flower.getLocalTranslation());

        server.send("packet_type: MOVE_PACKET move_packet { entity_id: 20 to_x: 1 to_z: 2 }");
        server.send("packet_type: MOVE_PACKET move_packet { entity_id: 7 to_x: 5 to_yaw: 90 }");
        // The move and despawn for the unknown id 99 must be ignored without blocking the packets
        // that come after them.
        server.send("packet_type: MOVE_PACKET move_packet { entity_id: 99 to_x: 5 }");
        server.send("packet_type: DESPAWN_ENTITY_PACKET despawn_entity_packet { entity_id: 99 }");
        server.send("packet_type: DESPAWN_ENTITY_PACKET despawn_entity_packet { entity_id: 21 }");
        // The despawn of 21 is sent last, so once 21 is gone, the earlier moves have been applied
        // as well.
        until(() -> !entities().containsKey(21));
        onGame(() -> {
            assertEquals(new Vector3f(1, 0, 2), flower.getLocalTranslation());
            assertEquals(1f, entities().get(20).getEntity().getLocation().getX());
            assertEquals(90f, entities().get(7).getEntity().getLocation().getYaw());
            return null;
        });
    }

    @Test
    @Order(6)
    void playsTheSuccessSoundWithThePacketsVolumeAndPitch() throws Exception {
        server.send("packet_type: PLAY_SOUND_PACKET play_sound_packet { sound_type: SUCCESS volume: 0.5 pitch: 1.2 }");
        // Volume and pitch are compared exactly, so the played node must carry the packet's own
        // values.
        until(() -> played.stream().anyMatch(node -> node.getVolume() == 0.5f && node.getPitch() == 1.2f));
        AudioNode success = onGame(() -> game.getGame().getResourceManager().getSoundResourceManager()
                .getSoundTypeAudioNodeMap().get(Protocol.SoundType.SUCCESS));
        // Comparing the audio data rather than the node accepts a copy of the SUCCESS node, while
        // still proving that its sound is the one that played.
        assertSame(success.getAudioData(), played.get(played.size() - 1).getAudioData());
    }

    @Test
    @Order(7)
    void storesExpFiresTheEventAndShowsTheLocalPlayersExp() throws Exception {
        List<EntityChangedExpEvent> events = new CopyOnWriteArrayList<>();
        // The consumer is attached on the game thread and adds each event it receives to the list.
        onGame(() -> Application.app.getEventManager().attach(EntityChangedExpEvent.class, new EventConsumer<>(events::add)));

        server.send("packet_type: EXP_CHANGE_PACKET exp_change_packet { entity_id: 20 new_value: 50 }");
        until(() -> events.size() == 1);
        // Entity 20 is not the local player, so its exp is stored but the HUD keeps showing 0.
        assertEquals("Опыт: 0", onGame(GameClientTest::hudText), "another entity's exp stays off the HUD");
        assertEquals(50, onGame(() -> entities().get(20).getExp()));

        server.send("packet_type: EXP_CHANGE_PACKET exp_change_packet { entity_id: 7 new_value: 12345 }");
        until(() -> events.size() == 2);
        // The HUD shows the value grouped in threes, so 12345 appears as "12 345".
        assertEquals("Опыт: 12 345", onGame(GameClientTest::hudText));
        // The second event carries the old value 0 next to the new value.
        assertEquals(0, events.get(1).getCurrentExp());
        assertEquals(12345, events.get(1).getNewExp());
    }

    @Test
    @Order(8)
    void movementKeysMoveTurnAndAnimateTheAvatarAndSendMoves() throws Exception {
        // Keys from xdotool go to the focused window, so the game window is found by its title and
        // focused first.
        xdotool("search", "--name", "Callario", "windowfocus");
        Vector3f start = onGame(() -> user().getNode().getLocalTranslation().clone());
        server.received.clear();
        xdotool("keydown", "w");
        // Waits for more than half a unit of travel while w is held down.
        until(() -> user().getNode().getLocalTranslation().distance(start) > 0.5f);
        onGame(() -> {
            assertEquals(composer().getAction("run"), composer().getCurrentAction());
            // While it moves forward, the player model faces 180 degrees around Y.
            assertEquals(rotationY(180), user().getPlayerNode().getLocalRotation());
            return null;
        });
        xdotool("keyup", "w");
        until(() -> composer().getCurrentAction() == composer().getAction("idle"));
        Protocol.MovePacket move = server.next(PacketType.MOVE_PACKET).getMovePacket();
        // At least one move was sent while the key was held, and its z differs from the starting
        // position.
        assertNotEquals(start.z, move.getToZ());
    }

    @Test
    @Order(9)
    void mouseTurnsTheCameraAndLeftClickAttacks() throws Exception {
        Vector3f camera = onGame(() -> game.getCamera().getLocation().clone());
        // First, real mouse motion has to move the camera. After that, onAnalog is called directly
        // so the exact numbers can be checked.
        xdotool("mousemove_relative", "--", "15", "-25");
        until(() -> !game.getCamera().getLocation().equals(camera));
        Keymap keymap = onGame(() -> game.getIni().get(Keymap.class));
        onGame(() -> {
            float yaw = keymap.getCamAzimuth();
            // A single RotateCameraX of 60 adds 120 to the azimuth.
            keymap.onAnalog("RotateCameraX", 60f, 0);
            // A large RotateCameraY tilts the camera until it reaches its limit, straight below
            // the player at a distance of 10.
            keymap.onAnalog("RotateCameraY", 5f, 0);
            assertEquals(yaw + 120, keymap.getCamAzimuth(), 1e-3f, "turning goes on past any angle");
            Vector3f offset = game.getCamera().getLocation().subtract(user().getNode().getLocalTranslation());
            assertEquals(0, offset.distance(new Vector3f(0, -10, 0)), 1e-3f, "tilting stops a quarter turn away: " + offset);
            // Moves the tilt back by π/4 away from that limit before the later tests run.
            keymap.onAnalog("RotateCameraYNegative", FastMath.HALF_PI / 2, 0);
            return null;
        });

        // Clearing both collections means the attack packet and the smash sound found after the
        // click can only come from that click.
        played.clear();
        server.received.clear();
        xdotool("click", "1");
        server.next(PacketType.PLAYER_ATTACK_PACKET);
        until(() -> composer().getCurrentAction() == composer().getAction("attack"));
        // Either of the keymap's two smash sounds is accepted.
        until(() -> played.stream().anyMatch(node -> node == keymap.getSmash1() || node == keymap.getSmash2()));
    }

    @Test
    @Order(10)
    void keymapFacesEachKeyAndDiagonalAndChoosesTheAnimation() throws Exception {
        // Waits for the previous test's attack to end, because movement keys do not cut a running
        // attack short.
        until(() -> composer().getCurrentAction() != composer().getAction("attack"));
        onGame(() -> {
            Keymap keymap = game.getIni().get(Keymap.class);
            Node playerNode = user().getPlayerNode();
            // Facing for each single key, in degrees around Y: backward 0, right 90, left -90,
            // forward 180.
            String[][] keys = {{"moveBackward", "0"}, {"moveRight", "90"}, {"moveLeft", "-90"}, {"moveForward", "180"}};
            for (String[] key : keys) {
                keymap.onAction(key[0], true, 0);
                assertEquals(rotationY(Float.parseFloat(key[1])), playerNode.getLocalRotation(), key[0]);
                assertEquals(composer().getAction("run"), composer().getCurrentAction());
                keymap.onAction(key[0], false, 0);
                assertEquals(composer().getAction("idle"), composer().getCurrentAction());
            }
            // Releasing the first key of a pair leaves the facing of the key still held.
            String[][] diagonals = {{"moveForward", "moveLeft", "225", "-90"}, {"moveLeft", "moveBackward", "315", "0"},
                    {"moveBackward", "moveRight", "45", "90"}, {"moveRight", "moveForward", "135", "180"}};
            for (String[] diagonal : diagonals) {
                keymap.onAction(diagonal[0], true, 0);
                keymap.onAction(diagonal[1], true, 0);
                // With two keys held, the player faces between them; for example, forward and left
                // give 225.
                assertEquals(rotationY(Float.parseFloat(diagonal[2])), playerNode.getLocalRotation(), diagonal[2]);
                keymap.onAction(diagonal[0], false, 0);
                assertEquals(rotationY(Float.parseFloat(diagonal[3])), playerNode.getLocalRotation(), diagonal[3]);
                keymap.onAction(diagonal[1], false, 0);
            }
            // The click comes first and the move key second, so the attack is already running when
            // the move starts.
            keymap.onAction("mouseLeftClick", true, 0);
            keymap.onAction("moveForward", true, 0);
            assertEquals(composer().getAction("attack"), composer().getCurrentAction(), "a running attack is not cut");
            keymap.onAction("moveForward", false, 0);
            return null;
        });
    }

    @Test
    @Order(11)
    void moveHelpersStepAlongTheNodesAxes() {
        Node node = new Node();
        Keymap.moveNodeForward(node, 1f, 0.05f, 0.1f);
        // The distance grows with the second argument: 0.05 moves 0.5 along +z, and 0.1 moves 1.0
        // back in the next call.
        assertEquals(new Vector3f(0, 0, 0.5f), node.getLocalTranslation());
        Keymap.moveNodeBack(node, 1f, 0.1f, 0.1f);
        assertEquals(new Vector3f(0, 0, -0.5f), node.getLocalTranslation());
        Keymap.moveNodeLeft(node, 2f, 0.1f, 0.1f);
        Keymap.moveNodeRight(node, 1f, 0.1f, 0.1f);
        // In local space, left moves toward +x and right toward -x, so 2 left and then 1 right
        // nets x = 1.
        assertEquals(new Vector3f(1, 0, -0.5f), node.getLocalTranslation());
        node.setLocalTranslation(Vector3f.ZERO);
        node.setLocalRotation(rotationY(90));
        Keymap.moveNodeForward(node, 1f, 0.1f, 0.1f);
        // After a 90-degree turn about Y, forward points along +x, which shows the step follows
        // the node's rotation.
        assertEquals(1f, node.getLocalTranslation().x, 1e-5f);
    }

    @Test
    @Order(11)
    void circleRotatesWithinAFullTurn() {
        Circle circle = new Circle(270);
        // Each call adds to the stored angle and wraps the result into 0 to under 360: 270 + 180 =
        // 450 becomes 90.
        assertEquals(90f, circle.rotate(180));
        assertEquals(270f, circle.rotate(-180));
        assertEquals(0f, circle.rotate(90));
        assertEquals(270f, circle.rotate(-90));
        // 270 - 960 = -690, and adding 720 gives 30.
        assertEquals(30f, circle.rotate(-960));
    }

    @Test
    @Order(12)
    void movementHandlerSendsOnlyWhenThePositionChanged() throws Exception {
        MovementHandler handler = onGame(() -> game.getIni().get(MovementHandler.class));
        server.received.clear();
        onGame(() -> {
            // Two updates with no movement send nothing. After a one-unit move, the next update
            // sends a move and the update after it sends nothing.
            handler.update();
            handler.update();
            user().getNode().move(0, 0, 1);
            handler.update();
            handler.update();
            return null;
        });
        Protocol.Packet move = server.next(PacketType.MOVE_PACKET);
        assertEquals(user().getNode().getLocalTranslation().z, move.getMovePacket().getToZ());
        // Waits 300 ms to show that no second move packet follows.
        Thread.sleep(300);
        assertTrue(server.received.stream().noneMatch(packet -> packet.getPacketType() == PacketType.MOVE_PACKET));

        // Once the server has closed the connection, moving sends nothing and keeps the game running.
        server.clients.close().sync();
        // Once the channel closes, the client handler's context reads null.
        until(() -> Application.app.getNettyClient().getChannelInitializer().getClientHandler().getChannelHandlerContext() == null);
        // If update threw on the closed connection, onGame would rethrow the error and fail the
        // test.
        onGame(() -> {
            user().getNode().move(0, 0, 1);
            handler.update();
            return null;
        });
    }

    @Test
    @Order(13)
    void runsOneFixedStepPerTwentiethOfASecond() throws Exception {
        onGame(() -> {
            List<Updatable> updatables = game.getUpdatableList();
            int[] steps = {0};
            // For this test, the game's updatables are replaced by a single counter.
            game.setUpdatableList(List.of(() -> steps[0]++));
            game.setTimeAccumulator(0);
            // One step is 0.05 s. A frame of 0.12 s runs two steps and leaves 0.02 s over, and the
            // next 0.04 s brings the total to 0.06 s, which gives one more step.
            game.simpleUpdate(0.12f);
            assertEquals(2, steps[0]);
            assertEquals(0.02f, game.getTimeAccumulator(), 1e-4f);
            game.simpleUpdate(0.04f);
            assertEquals(3, steps[0]);
            // Puts the real list back so later tests get normal updates.
            game.setUpdatableList(updatables);
            return null;
        });
    }

    @Test
    @Order(14)
    void progressBarFillerFollowsTheClampedValueAndCentresItsText() throws Exception {
        onGame(() -> {
            ProgressBar progressBar = new ProgressBar(game.getGame().getHudManager(), 200, 20);
            progressBar.simpleUpdate(0);
            assertEquals(20f, progressBar.getFillerPicture().getLocalScale().x, 1e-4f);
            // 1.5 is clamped to 1, so the filler covers the full width of 200.
            progressBar.getProgressValue().setValue(1.5f);
            progressBar.simpleUpdate(0);
            assertEquals(200f, progressBar.getFillerPicture().getLocalScale().x, 1e-4f);
            // A value below zero is clamped to 0.
            progressBar.getProgressValue().setValue(-3, 4);
            assertEquals(0f, progressBar.getProgressValue().getValue());
            progressBar.getProgressText().init();
            progressBar.getProgressText().setText("abc");
            // Child 2 of the bar node is the bar's text.
            BitmapText text = (BitmapText) progressBar.getProgressBarNode().getChild(2);
            // The text is centred on the 200-wide bar: x is 100 minus half the text's line width.
            assertEquals(100 - text.getLineWidth() / 2, text.getLocalTranslation().x, 1e-4f);
            return null;
        });
    }

    @Test
    @Order(15)
    void escapeEndsTheProcessAndTheShutdownHookClosesTheConnection() throws Exception {
        // Each child process gets its own join key, so its authentication can be told apart from
        // the shared client's.
        quitsAndClosesTheConnection("escape-key", window -> xdotool("windowfocus", window, "key", "Escape"));
    }

    @Test
    @Order(16)
    void closingTheWindowEndsTheProcessAndTheShutdownHookClosesTheConnection() throws Exception {
        // A window manager turns wmctrl's close into the WM_DELETE_WINDOW its title bar's close
        // button sends.
        Process windowManager = new ProcessBuilder("openbox").redirectErrorStream(true)
                .redirectOutput(new File("target/openbox.log")).start();
        try {
            quitsAndClosesTheConnection("close-key", window -> {
                while (run("wmctrl", "-m") != 0) Thread.sleep(100);
                assertEquals(0, run("wmctrl", "-i", "-c", window));
            });
        } finally {
            // The window manager is stopped even if the test fails.
            windowManager.destroy();
        }
    }

    /** Starts the program in a child process, quits it through its window, and checks that it ends. */
    static void quitsAndClosesTheConnection(String joinKey, ThrowingConsumer<String> quit) throws Exception {
        // Records the number of connections before the child joins; the count must return to this
        // value after the child exits.
        int before = server.clients.size();
        // Runs Main in a child process using this JVM and class path, and sends its output to
        // target/<joinKey>.log.
        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "-Ddebug=true", "-DjoinKey=" + joinKey,
                Main.class.getName()).redirectErrorStream(true).redirectOutput(new File("target/" + joinKey + ".log")).start();
        assertEquals(joinKey, server.next(PacketType.AUTHENTICATE_PACKET).getAuthenticatePacket().getVepVepJoinKey());
        // With --sync, xdotool waits until the child has a window and then prints that window's
        // id.
        Process search = new ProcessBuilder("xdotool", "search", "--sync", "--pid", Long.toString(process.pid())).start();
        quit.accept(new String(search.getInputStream().readAllBytes()).trim());
        // The child must exit with code 0 within 30 s, which shows that the quit path ended the
        // process normally.
        assertTrue(process.waitFor(30, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue());
        long end = System.currentTimeMillis() + 5000;
        while (server.clients.size() > before && System.currentTimeMillis() < end) Thread.sleep(50);
        assertEquals(before, server.clients.size());
        assertFalse(Files.readString(Path.of("target/" + joinKey + ".log")).contains("Exception"));
    }

    // helpers

    static <T> T onGame(Callable<T> callable) throws Exception {
        // A failed assertion comes back from the game thread as an exception, so the thread lives on.
        Future<T> future = game.enqueue(() -> {
            try {
                return callable.call();
            } catch (AssertionError error) {
                throw new Exception(error);
            }
        });
        // Polls for up to 20 s. If the task is still not done after that, future.get waits with no
        // limit.
        long end = System.currentTimeMillis() + 20_000;
        while (!future.isDone() && System.currentTimeMillis() < end) Thread.sleep(5);
        // A failure inside the callable comes back wrapped in an ExecutionException.
        return future.get();
    }

    /**
     * Checks the condition on the game thread every 50 ms and fails after 10 s.
     */
    static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!onGame(condition)) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(50);
        }
    }

    static String printed(ThrowingRunnable action) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            action.run();
            // Waits 500 ms and then one round of the game thread, so that handling already queued
            // has printed before System.out is restored.
            Thread.sleep(500);
            onGame(() -> null);
        } finally {
            System.setOut(out);
        }
        return bytes.toString();
    }

    interface ThrowingRunnable {
        void run() throws Exception;
    }

    interface ThrowingConsumer<T> {
        void accept(T value) throws Exception;
    }

    static void xdotool(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("xdotool"));
        command.addAll(List.of(args));
        // If xdotool exits with a non-zero code, the failure message shows the full command line.
        assertEquals(0, run(command.toArray(new String[0])), String.join(" ", command));
    }

    static int run(String... command) throws Exception {
        // inheritIO sends the tool's output to the test's own console.
        Process process = new ProcessBuilder(command).inheritIO().start();
        assertTrue(process.waitFor(30, TimeUnit.SECONDS));
        return process.exitValue();
    }

    static com.callario.client.application.game.inner.entity.Player3D user() {
        return game.getIni().get(User.class).getPlayer3D();
    }

    static AnimComposer composer() {
        return user().getAnimComposer();
    }

    static java.util.Map<Integer, Entity3D> players() {
        // Players shown in the scene, keyed by entity id.
        return game.getIni().get(Scene.class).getEntityIdEntity3DMap();
    }

    static java.util.Map<Integer, ClientEntity> entities() {
        Game inner = game.getGame();
        // Every entity the client knows about, keyed by entity id.
        return inner.getClientEntityManager().getClientEntityIdClientEntityMap();
    }

    static String hudText() {
        // Returns the first GUI text that starts with the HUD prefix, and throws if there is none.
        return game.getGuiNode().getChildren().stream().filter(BitmapText.class::isInstance)
                .map(text -> ((BitmapText) text).getText()).filter(text -> text.startsWith("Опыт")).findFirst().orElseThrow();
    }

    static Quaternion rotationY(float degrees) {
        // Node rotations are compared to this rotation with Quaternion.equals, which compares
        // exactly.
        return new Quaternion().fromAngleNormalAxis(degrees * FastMath.DEG_TO_RAD, Vector3f.UNIT_Y);
    }

    /** Game server of the tests: the client's pipeline, a queue of what it receives. */
    static class TestServer {
        /**
         * Holds every packet from every client in arrival order; next takes packets from it.
         */
        final BlockingQueue<Protocol.Packet> received = new LinkedBlockingQueue<>();
        /**
         * The open client channels; a channel leaves the group on its own once it closes.
         */
        final ChannelGroup clients = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);

        TestServer(int port) throws InterruptedException {
            // A single event-loop thread handles both accepting connections and all client
            // traffic, and the sync on bind waits until the port is open.
            new ServerBootstrap().group(new NioEventLoopGroup(1)).channel(NioServerSocketChannel.class)
                    .childHandler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel channel) {
                            // Incoming bytes are split into frames by their varint length and
                            // decoded as Packet; outgoing packets are encoded and then prefixed
                            // with their length.
                            channel.pipeline().addLast(new ProtobufVarint32FrameDecoder(),
                                    new ProtobufDecoder(Protocol.Packet.getDefaultInstance()),
                                    new ProtobufVarint32LengthFieldPrepender(), new ProtobufEncoder(),
                                    new SimpleChannelInboundHandler<Protocol.Packet>() {
                                        @Override
                                        public void channelActive(ChannelHandlerContext context) {
                                            clients.add(context.channel());
                                        }

                                        @Override
                                        protected void channelRead0(ChannelHandlerContext context, Protocol.Packet packet) {
                                            received.add(packet);
                                        }
                                    });
                        }
                    }).bind("127.0.0.1", port).sync();
        }

        void send(String textFormat) throws Exception {
            // Parses text format into a Packet, writes it to every connected client, and waits
            // until the write is done.
            clients.writeAndFlush(TextFormat.parse(textFormat, Protocol.Packet.class)).sync();
        }

        Protocol.Packet next(PacketType type) throws InterruptedException {
            long end = System.currentTimeMillis() + 15_000;
            // Each poll waits only for what is left of a single 15 s budget and drops packets of
            // other types; poll returns null once that time is used up.
            for (Protocol.Packet packet; (packet = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
                if (packet.getPacketType() == type) return packet;
            }
            throw new AssertionError("no " + type);
        }
    }
}
