/*
 * Turns keyboard and mouse input into player movement, facing, animation, attacks and an orbiting
 * camera. init binds the arrow and WASD keys, the left mouse button and four mouse-axis directions
 * to this object. For each binding it gets onAction on press and release and onAnalog on every
 * frame the binding is active. onAction keeps four held-key flags and yaws the player node to a
 * fixed angle per key or adjacent pair. It also picks the idle or run animation and, on a left
 * click, sends an attack packet, starts the attack animation and plays a smash sound. onAnalog
 * orbits the camera from mouse motion and steps the node while movement keys are held.
 */
package com.callario.client.bootstrap.app.game.inner.user;

import com.jme3.audio.AudioData;
import com.jme3.audio.AudioNode;
import com.jme3.input.KeyInput;
import com.jme3.input.MouseInput;
import com.jme3.input.controls.ActionListener;
import com.jme3.input.controls.AnalogListener;
import com.jme3.input.controls.KeyTrigger;
import com.jme3.input.controls.MouseAxisTrigger;
import com.jme3.input.controls.MouseButtonTrigger;
import com.jme3.math.FastMath;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.callario.client.bootstrap.app.App;
import com.callario.client.bootstrap.app.game.GameApplication;
import com.callario.protocol.Protocol;

import java.util.Random;

import me.soldador.advanced.ini.Bean;
import me.soldador.advanced.ini.Initer;

@Bean
public class Keymap implements Initer, ActionListener, AnalogListener {

    private final User user;

    /**
     * Each flag mirrors whether its key is down: onAction sets it on press and clears it on
     * release, and the diagonal checks read all four together.
     */
    private boolean moveForward;
    private boolean moveBackward;
    private boolean moveRight;
    private boolean moveLeft;
    /**
     * True while the last event left an adjacent pair held; it keeps presses of backward, right
     * and left from applying their own yaw over the diagonal one.
     */
    private boolean isDiagonalRotate;

    private Circle circle = new Circle(0);
    /**
     * Divisor of the step fraction in the move helpers: with tpf 0.016 one call covers 0.016 / 0.1
     * = 0.16 of the distance. Once tpf exceeds it, the fraction passes 1 and the node lands beyond
     * the desired point.
     */
    private float smoothTime = 0.1f;

    //===
    private float camAzimuth = 0;
    /**
     * Both angles are radians, built up from mouse motion in onAnalog; elevation is clamped there,
     * azimuth is not.
     */
    private float camElevation = 0;
    /**
     * Radius of the camera orbit around the player node, in world units.
     */
    private float camDistance = 10.0f;
    private float saveRotation = 0;

    //--
    private AudioNode smash1;
    private AudioNode smash2;
    private Random random;

    public Keymap(User user) {
        this.user = user;

        //--
        var gameApplication = GameApplication.instance;
        var assetManager = gameApplication.getAssetManager();

        //--
        this.smash1 = new AudioNode(assetManager, "sounds/smash_1.ogg", AudioData.DataType.Buffer);
        this.smash2 = new AudioNode(assetManager, "sounds/smash_2.ogg", AudioData.DataType.Buffer);

        //--
        this.smash1.setLooping(false);
        // Non-positional, so the sound plays at the same level wherever the listener is; with
        // looping off, each click plays it once.
        this.smash1.setPositional(false);

        //--
        this.smash2.setLooping(false);
        this.smash2.setPositional(false);

        //--
        this.random = new Random();
    }

    /**
     * Adds to the world position the spatial's world rotation applied to +Z, scaled by distance.
     * At (1, 0, 0) with no rotation and distance 2, the point is (1, 0, 2); a negative distance
     * gives a point behind.
     */
    public static Vector3f calculatePointForward(Spatial spatial, float distance) {
        var position = spatial.getWorldTranslation();

        //- Получение ротации спатиала
        var rotation = spatial.getWorldRotation();

        //- Создание вектора направления назад
        var forwardDirection = rotation.mult(Vector3f.UNIT_Z);

        //- Рассчитываем точку позади спатиала
        return position.add(forwardDirection.mult(distance));
    }

    /**
     * Steps nodeToMove along directionNode's rotated +Z. Only tpf / smoothTime of the gap to a
     * point distance ahead is taken, so the step is distance * tpf / smoothTime, for example 1 *
     * 0.016 / 0.1 = 0.16 units. The start is a world translation but the result is set as a local
     * one, and the two agree only while the parent adds no transform.
     */
    public static void moveNodeForward(Node nodeToMove, Node directionNode, float distance, float tpf, float smoothTime) {
        var currentPosition = nodeToMove.getWorldTranslation();

        //- Получение ротации спатиала
        var directionRotation = directionNode.getWorldRotation();

        //- Создание вектора направления вперёд
        var forwardDirection = directionRotation.mult(Vector3f.UNIT_Z);

        //- Рассчитываем желаемую точку перед спатиалом
        var desiredPosition = currentPosition.add(forwardDirection.mult(distance));

        //- Плавно перемещаем узел к желаемой позиции с использованием lerp
        var newPosition = currentPosition.add(desiredPosition.subtract(currentPosition).mult(tpf / smoothTime));
        nodeToMove.setLocalTranslation(newPosition);
    }

    /**
     * Moves a node along its own facing by passing it as both mover and direction source.
     */
    public static void moveNodeForward(Node node, float distance, float tpf, float smoothTime) {
        moveNodeForward(node, node, distance, tpf, smoothTime);
    }

    /**
     * Same stepping as moveNodeForward, but along the negated rotated +Z.
     */
    public static void moveNodeBack(Node nodeToMove, Node directionNode, float distance, float tpf, float smoothTime) {
        var currentPosition = nodeToMove.getWorldTranslation();

        //- Получение ротации спатиала
        var rotation = directionNode.getWorldRotation();

        //- Создание вектора направления
        var backDirection = rotation.mult(Vector3f.UNIT_Z).negate();

        //- Рассчитываем желаемую точку перед спатиалом
        var desiredPosition = currentPosition.add(backDirection.mult(distance));

        //- Плавно перемещаем узел к желаемой позиции с использованием lerp
        var newPosition = currentPosition.add(desiredPosition.subtract(currentPosition).mult(tpf / smoothTime));
        nodeToMove.setLocalTranslation(newPosition);
    }

    public static void moveNodeBack(Node node, float distance, float tpf, float smoothTime) {
        moveNodeBack(node, node, distance, tpf, smoothTime);
    }

    /**
     * Same stepping, along the direction node's rotated +X.
     */
    public static void moveNodeLeft(Node nodeToMove, Node directionNode, float distance, float tpf, float smoothTime) {
        var currentPosition = nodeToMove.getWorldTranslation();

        //- Получение ротации спатиала
        var rotation = directionNode.getWorldRotation();

        //- Создание вектора направления
        var leftDirection = rotation.mult(Vector3f.UNIT_X);

        //- Рассчитываем желаемую точку перед спатиалом
        var desiredPosition = currentPosition.add(leftDirection.mult(distance));

        //- Плавно перемещаем узел к желаемой позиции с использованием lerp
        var newPosition = currentPosition.add(desiredPosition.subtract(currentPosition).mult(tpf / smoothTime));
        nodeToMove.setLocalTranslation(newPosition);
    }

    public static void moveNodeLeft(Node node, float distance, float tpf, float smoothTime) {
        moveNodeLeft(node, node, distance, tpf, smoothTime);
    }

    /**
     * Same stepping, along the negated rotated +X.
     */
    public static void moveNodeRight(Node nodeToMove, Node directionNode, float distance, float tpf, float smoothTime) {
        var currentPosition = nodeToMove.getWorldTranslation();

        //- Получение ротации спатиала
        var rotation = directionNode.getWorldRotation();

        //- Создание вектора направления
        var rightDirection = rotation.mult(Vector3f.UNIT_X).negate();

        //- Рассчитываем желаемую точку перед спатиалом
        var desiredPosition = currentPosition.add(rightDirection.mult(distance));

        //- Плавно перемещаем узел к желаемой позиции с использованием lerp
        var newPosition = currentPosition.add(desiredPosition.subtract(currentPosition).mult(tpf / smoothTime));
        nodeToMove.setLocalTranslation(newPosition);
    }

    public static void moveNodeRight(Node node, float distance, float tpf, float smoothTime) {
        moveNodeRight(node, node, distance, tpf, smoothTime);
    }

    @Override
    public void init() {
        // Each arrow key and its WASD key feed one mapping name, so either of the two sets the
        // same flag.
        var inputManager = GameApplication.instance.getInputManager();

        //===
        inputManager.addMapping("moveForward", new KeyTrigger(KeyInput.KEY_UP), new KeyTrigger(KeyInput.KEY_W));
        inputManager.addMapping("moveBackward", new KeyTrigger(KeyInput.KEY_DOWN), new KeyTrigger(KeyInput.KEY_S));
        inputManager.addMapping("moveRight", new KeyTrigger(KeyInput.KEY_RIGHT), new KeyTrigger(KeyInput.KEY_D));
        inputManager.addMapping("moveLeft", new KeyTrigger(KeyInput.KEY_LEFT), new KeyTrigger(KeyInput.KEY_A));
        inputManager.addMapping("mouseLeftClick", new MouseButtonTrigger(MouseInput.BUTTON_LEFT));
        // Because this object is also an AnalogListener, registering it for the move names gets it
        // onAnalog on every frame a key is held, as well as onAction.
        inputManager.addListener(this, "moveForward", "moveBackward", "moveRight", "moveLeft", "mouseLeftClick");
        inputManager.addListener(this, "displayPosition");

        // The true argument selects the axis's negative direction, so RotateCameraX fires on
        // motion toward negative X and RotateCameraXNegative on positive. Analog values arrive as
        // positive magnitudes, so the sign comes from which name fires.
        inputManager.addMapping("RotateCameraX", new MouseAxisTrigger(MouseInput.AXIS_X, true));
        inputManager.addMapping("RotateCameraXNegative", new MouseAxisTrigger(MouseInput.AXIS_X, false));
        inputManager.addMapping("RotateCameraY", new MouseAxisTrigger(MouseInput.AXIS_Y, true));
        inputManager.addMapping("RotateCameraYNegative", new MouseAxisTrigger(MouseInput.AXIS_Y, false));
        inputManager.addListener(this, "RotateCameraX", "RotateCameraXNegative", "RotateCameraY", "RotateCameraYNegative");
    }

    @Override
    public void destroy() {
        // Deletes the four movement mappings; removeListener then detaches this object from every
        // mapping it listened to, so no further callbacks of either kind arrive.
        var inputManager = GameApplication.instance.getInputManager();

        //===
        inputManager.deleteMapping("moveForward");
        inputManager.deleteMapping("moveBackward");
        inputManager.deleteMapping("moveRight");
        inputManager.deleteMapping("moveLeft");
        inputManager.removeListener(this);
    }

    @Override
    public void onAction(String name, boolean isPressed, float tpf) {
        // Yaw angles are degrees around Y: forward 180, backward 0, right 90, left -90. Each
        // adjacent pair gets the angle between its two keys, such as 225 for forward and left.
        var player3D = user.getPlayer3D();
        var playerNode = player3D.getPlayerNode();

        //===
        if (name.equals("moveForward")) {
            // Unlike the other three keys, forward applies its yaw on release as well and
            // regardless of isDiagonalRotate; the diagonal checks below can still replace it.
            moveForward = isPressed;

            //===
            User.setRotateNodeAroundYAxis(playerNode, 180);
        }
        if (name.equals("moveBackward")) {
            moveBackward = isPressed;

            //===
            if (isPressed && !isDiagonalRotate) {
                User.setRotateNodeAroundYAxis(playerNode, 0);
            }
        }
        if (name.equals("moveRight")) {
            moveRight = isPressed;

            //===
            if (isPressed && !isDiagonalRotate) {
                User.setRotateNodeAroundYAxis(playerNode, 90);
            }
        }
        if (name.equals("moveLeft")) {
            moveLeft = isPressed;

            //===
            if (isPressed && !isDiagonalRotate) {
                User.setRotateNodeAroundYAxis(playerNode, -90);
            }
        }

        //===
        var animComposer = player3D.getAnimComposer();
        // Run and idle never cut into the attack action: while it is current, the animation is
        // left alone. This runs on every event, clicks included, before a new attack is started
        // below.
        if (animComposer != null) {
            var attack = animComposer.getAction("attack");
            var currentAction = animComposer.getCurrentAction();

            if (currentAction == null || !currentAction.equals(attack)) {
                if (!moveForward && !moveBackward && !moveRight && !moveLeft) {
                    animComposer.setCurrentAction("idle");
                } else {
                    animComposer.setCurrentAction("run");
                }
            }
        }

        //===
        if (name.equals("mouseLeftClick") && isPressed) {
            // Only the press sends; a button release skips this block. The packet is an empty
            // PlayerAttackPacket inside a Packet tagged PLAYER_ATTACK_PACKET, written and flushed
            // through the client handler's channel context with no wait for a reply.
            var nettyClient = App.app.getNettyClient();
            var clientHandler = nettyClient.getChannelInitializer().getClientHandler();

            //===
            clientHandler.getChannelHandlerContext().writeAndFlush(
                    Protocol.Packet.newBuilder()
                            .setPacketType(Protocol.PacketType.PLAYER_ATTACK_PACKET)
                            .setPlayerAttackPacket(
                                    Protocol.PlayerAttackPacket.newBuilder()
                                            .build()
                            )
                            .build()
            );

            //===
            if (animComposer != null) {
                // Starts the attack on the Default layer with looping off, once the packet has
                // been written.
                animComposer.setCurrentAction("attack", "Default", false);
            }

            //===
            if (random.nextBoolean()) {
                smash1.playInstance();
            } else {
                smash2.playInstance();
            }
        }

        //===
        if (moveForward && moveLeft) {
            // The pairs are tested in this order, so with three keys held the first matching pair
            // wins: forward, left and backward give 225. Each match returns early and leaves
            // isDiagonalRotate true.
            User.setRotateNodeAroundYAxis(playerNode, 225);

            //===
            this.isDiagonalRotate = true;

            return;
        } else if (moveLeft && moveBackward) {
            User.setRotateNodeAroundYAxis(playerNode, 315);

            //===
            this.isDiagonalRotate = true;

            return;
        } else if (moveBackward && moveRight) {
            User.setRotateNodeAroundYAxis(playerNode, 45);

            //===
            this.isDiagonalRotate = true;

            return;
        } else if (moveRight && moveForward) {
            User.setRotateNodeAroundYAxis(playerNode, 135);

            //===
            this.isDiagonalRotate = true;

            return;
        }

        // A key released out of a diagonal pair turns the model to the key still held.
        if (this.isDiagonalRotate && !isPressed) {
            if (moveForward) User.setRotateNodeAroundYAxis(playerNode, 180);
            if (moveBackward) User.setRotateNodeAroundYAxis(playerNode, 0);
            if (moveRight) User.setRotateNodeAroundYAxis(playerNode, 90);
            if (moveLeft) User.setRotateNodeAroundYAxis(playerNode, -90);
        }

        // Any event that finds no pair clears the flag. Example: W then A gives 180, then -90 and
        // 225 with the flag set; releasing A finds no pair, turns back to 180 and clears it.
        this.isDiagonalRotate = false;
    }

    /**
     * Runs for mouse-axis mappings and for held movement keys alike, and every call hides the
     * cursor and places the camera again, so the camera keeps up as the node moves.
     */
    @Override
    public void onAnalog(String name, float value, float tpf) {
        var player3D = user.getPlayer3D();
        var node = player3D.getNode();

        //===
        GameApplication.instance.getInputManager().setCursorVisible(false);

        //===
        if (name.equals("RotateCameraX")) {
            // The factor 2 is the mouse sensitivity. Mouse X changes camAzimuth and mouse Y
            // changes camElevation.
            camAzimuth += value * 2;
        } else if (name.equals("RotateCameraXNegative")) {
            camAzimuth -= value * 2;
        } else if (name.equals("RotateCameraY")) {
            camElevation += value * 2;
        } else if (name.equals("RotateCameraYNegative")) {
            camElevation -= value * 2;
        }

        //===
        // camElevation tilts the camera about X, in radians: it stops a quarter turn up or down.
        camElevation = Math.max(-FastMath.HALF_PI, Math.min(FastMath.HALF_PI, camElevation));

        //===
        // need to set rotate camera
        {
            // fromAngles takes camElevation as the X angle and camAzimuth as the Y angle. The
            // camera sits camDistance along the rotated +Z from the node, then looks at the camera
            // target node.
            var rot = new Quaternion().fromAngles(camElevation, camAzimuth, 0);
            var dir = rot.mult(Vector3f.UNIT_Z).mult(camDistance);
            // The offset is added to the node's local translation, which matches its world
            // position only while its parent adds no transform.
            GameApplication.instance.getCamera().setLocation(node.getLocalTranslation().add(dir));

            //===
            GameApplication.instance.getCamera().lookAt(player3D.getCameraTargetNode().getWorldTranslation(), Vector3f.UNIT_Y);

            //===
            var nodeRotation = new Quaternion().fromAngles(0, camAzimuth, 0).negateLocal();
            // The node's rotation is rebuilt from camAzimuth alone on each call, so the next
            // analog event overwrites any rotation set on this node elsewhere.
            node.setLocalRotation(nodeRotation);
        }

        //===
        if (name.equals("moveForward")) {
            // Forward steps along the node's negated +Z, backward along +Z, right along +X and
            // left along negated +X, each by 1 * tpf / smoothTime. The axes come from the rotation
            // just set from camAzimuth.
            moveNodeBack(node, node, 1, tpf, smoothTime);
        } else if (name.equals("moveBackward")) {
            moveNodeForward(node, node,1, tpf, smoothTime);
        } else if (name.equals("moveRight")) {
            moveNodeLeft(node, node,1, tpf, smoothTime);
        } else if (name.equals("moveLeft")) {
            moveNodeRight(node, node,1, tpf, smoothTime);
        }
    }

    public User getUser() {
        return user;
    }

    public boolean isMoveForward() {
        return moveForward;
    }

    public boolean isMoveBackward() {
        return moveBackward;
    }

    public boolean isMoveRight() {
        return moveRight;
    }

    public boolean isMoveLeft() {
        return moveLeft;
    }

    public boolean isDiagonalRotate() {
        return isDiagonalRotate;
    }

    public Circle getCircle() {
        return circle;
    }

    public float getSmoothTime() {
        return smoothTime;
    }

    public float getCamAzimuth() {
        return camAzimuth;
    }

    public float getCamElevation() {
        return camElevation;
    }

    public float getCamDistance() {
        return camDistance;
    }

    public float getSaveRotation() {
        return saveRotation;
    }

    public AudioNode getSmash1() {
        return smash1;
    }

    public AudioNode getSmash2() {
        return smash2;
    }

    public Random getRandom() {
        return random;
    }

    /**
     * Setters change state only; facing and animation follow at the next onAction call, which
     * reads all four flags.
     */
    public void setMoveForward(boolean moveForward) {
        this.moveForward = moveForward;
    }

    public void setMoveBackward(boolean moveBackward) {
        this.moveBackward = moveBackward;
    }

    public void setMoveRight(boolean moveRight) {
        this.moveRight = moveRight;
    }

    public void setMoveLeft(boolean moveLeft) {
        this.moveLeft = moveLeft;
    }

    public void setDiagonalRotate(boolean diagonalRotate) {
        isDiagonalRotate = diagonalRotate;
    }

    public void setCircle(Circle circle) {
        this.circle = circle;
    }

    /**
     * A zero value makes tpf / smoothTime infinite, which sends moved nodes to infinite or NaN
     * positions.
     */
    public void setSmoothTime(float smoothTime) {
        this.smoothTime = smoothTime;
    }

    /**
     * Takes radians; the camera moves only at the next analog event.
     */
    public void setCamAzimuth(float camAzimuth) {
        this.camAzimuth = camAzimuth;
    }

    /**
     * Stored as given; the quarter-turn clamp applies at the next analog event.
     */
    public void setCamElevation(float camElevation) {
        this.camElevation = camElevation;
    }

    public void setCamDistance(float camDistance) {
        this.camDistance = camDistance;
    }

    public void setSaveRotation(float saveRotation) {
        this.saveRotation = saveRotation;
    }

    public void setSmash1(AudioNode smash1) {
        this.smash1 = smash1;
    }

    public void setSmash2(AudioNode smash2) {
        this.smash2 = smash2;
    }

    /**
     * Supplies the coin flip that picks between the two smash sounds.
     */
    public void setRandom(Random random) {
        this.random = random;
    }

}
