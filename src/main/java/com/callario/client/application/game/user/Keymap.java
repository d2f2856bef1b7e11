/*
 * Turns keyboard and mouse input into player facing, movement, animation, camera placement and
 * attacks. init registers the mappings and this object as action and analog listener. onAction
 * then keeps four held-direction flags and picks a fixed yaw for the model node from them,
 * diagonals included; it also switches between idle, run and attack, and on a left click sends an
 * attack packet and plays a sound. onAnalog accumulates the camera angles, orbits the camera
 * around the player's main node, turns that node with the horizontal angle and steps it for a held
 * key through the static move helpers. destroy undoes the keyboard part of init.
 */
package com.callario.client.application.game.user;

import com.jme3.anim.AnimComposer;
import com.jme3.anim.tween.action.Action;
import com.jme3.asset.AssetManager;
import com.jme3.audio.AudioData;
import com.jme3.audio.AudioNode;
import com.jme3.input.InputManager;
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
import com.callario.client.application.Application;
import com.callario.client.application.game.entity.Player3D;
import com.callario.client.application.game.network.NetworkClient;
import com.callario.protocol.packet.PlayerAttackPacket;

import java.util.Random;

import me.soldador.advanced.ini.Bean;
import me.soldador.advanced.ini.Initer;

@Bean
public class Keymap implements Initer, ActionListener, AnalogListener {

  private final User user;

  /**
   * Held state of each direction, set on press and cleared on release in onAction, which reads
   * them for facing and animation.
   */
  private boolean moveForward;
  private boolean moveBackward;
  private boolean moveRight;
  private boolean moveLeft;
  /**
   * True while two adjacent keys hold a diagonal facing; it stops single back, right or left
   * presses from overriding it and lets a release turn the model back.
   */
  private boolean isDiagonalRotate;

  private Circle circle = new Circle(0);
  /**
   * Divisor in the move helpers: with 0.1, a held key moves the node 10 units per second for a
   * distance of 1.
   */
  private float smoothTime = .1f;

  // ✅ Глобальные переменные для камеры
  private float camAzimuth = 0;     // горизонтальный угол
  private float camElevation = 0;   // вертикальный угол
  private float camDistance = 10f;  // расстояние до игрока
  private float saveRotation = 0f;

  /**
   * Both attack sounds are buffered, non-looping and non-positional, so their volume does not
   * depend on where the listener is.
   */
  private AudioNode smash1;
  private AudioNode smash2;
  private Random random;

  public Keymap(User user) {
    this.user = user;

    AssetManager assetManager = Application.instance.getAssetManager();
    smash1 = new AudioNode(assetManager, "sounds/smash_1.ogg", AudioData.DataType.Buffer);
    smash2 = new AudioNode(assetManager, "sounds/smash_2.ogg", AudioData.DataType.Buffer);

    smash1.setLooping(false);
    smash1.setPositional(false);

    smash2.setLooping(false);
    smash2.setPositional(false);

    random = new Random();
  }

  /**
   * Returns the world point distance units ahead along the spatial's rotated +Z; at the origin
   * with no rotation and distance 3, that is (0, 0, 3).
   */
  public static Vector3f calculatePointForward(Spatial spatial, float distance) {
    Vector3f position = spatial.getWorldTranslation();
    Quaternion rotation = spatial.getWorldRotation();

    Vector3f forwardDirection = rotation.mult(Vector3f.UNIT_Z);

    return position.add(forwardDirection.mult(distance));
  }

  /**
   * Moves nodeToMove along directionNode's rotated +Z by distance times tpf / smoothTime, because
   * desired minus current is just the direction times distance; tpf 0.016 and smoothTime 0.1 give
   * 0.16 units for distance 1. The position is read in world space but written as a local
   * translation, and the two agree only while the parent has no transform.
   */
  public static void moveNodeForward(Node nodeToMove, Node directionNode, float distance, float tpf, float smoothTime) {
    Vector3f currentPosition = nodeToMove.getWorldTranslation();
    Quaternion directionRotation = directionNode.getWorldRotation();
    Vector3f forwardDirection = directionRotation.mult(Vector3f.UNIT_Z);
    Vector3f desiredPosition = currentPosition.add(forwardDirection.mult(distance));
    Vector3f newPosition = currentPosition.add(desiredPosition.subtract(currentPosition).mult(tpf / smoothTime));
    nodeToMove.setLocalTranslation(newPosition);
  }

  /**
   * Single-node form: the node steps along its own facing.
   */
  public static void moveNodeForward(Node node, float distance, float tpf, float smoothTime) {
    moveNodeForward(node, node, distance, tpf, smoothTime);
  }

  /**
   * Same step as moveNodeForward, but along the rotated -Z.
   */
  public static void moveNodeBack(Node nodeToMove, Node directionNode, float distance, float tpf, float smoothTime) {
    Vector3f currentPosition = nodeToMove.getWorldTranslation();
    Quaternion rotation = directionNode.getWorldRotation();
    Vector3f backDirection = rotation.mult(Vector3f.UNIT_Z).negate();
    Vector3f desiredPosition = currentPosition.add(backDirection.mult(distance));
    Vector3f newPosition = currentPosition.add(desiredPosition.subtract(currentPosition).mult(tpf / smoothTime));
    nodeToMove.setLocalTranslation(newPosition);
  }

  public static void moveNodeBack(Node node, float distance, float tpf, float smoothTime) {
    moveNodeBack(node, node, distance, tpf, smoothTime);
  }

  /**
   * Sideways step along the rotated +X, with the same tpf / smoothTime scaling.
   */
  public static void moveNodeLeft(Node nodeToMove, Node directionNode, float distance, float tpf, float smoothTime) {
    Vector3f currentPosition = nodeToMove.getWorldTranslation();
    Quaternion rotation = directionNode.getWorldRotation();
    Vector3f leftDirection = rotation.mult(Vector3f.UNIT_X);
    Vector3f desiredPosition = currentPosition.add(leftDirection.mult(distance));
    Vector3f newPosition = currentPosition.add(desiredPosition.subtract(currentPosition).mult(tpf / smoothTime));
    nodeToMove.setLocalTranslation(newPosition);
  }

  public static void moveNodeLeft(Node node, float distance, float tpf, float smoothTime) {
    moveNodeLeft(node, node, distance, tpf, smoothTime);
  }

  /**
   * Sideways step along the rotated -X, the opposite of moveNodeLeft.
   */
  public static void moveNodeRight(Node nodeToMove, Node directionNode, float distance, float tpf, float smoothTime) {
    Vector3f currentPosition = nodeToMove.getWorldTranslation();
    Quaternion rotation = directionNode.getWorldRotation();
    Vector3f rightDirection = rotation.mult(Vector3f.UNIT_X).negate();
    Vector3f desiredPosition = currentPosition.add(rightDirection.mult(distance));
    Vector3f newPosition = currentPosition.add(desiredPosition.subtract(currentPosition).mult(tpf / smoothTime));
    nodeToMove.setLocalTranslation(newPosition);
  }

  public static void moveNodeRight(Node node, float distance, float tpf, float smoothTime) {
    moveNodeRight(node, node, distance, tpf, smoothTime);
  }

  /**
   * Must run before input flows. The four direction names each get an arrow key and a WASD key,
   * and this object listens to them as both action and analog listener, so a held key also reaches
   * onAnalog every frame.
   */
  @Override
  public void init() {
    InputManager inputManager = Application.instance.getInputManager();

    inputManager.addMapping("moveForward",
        new KeyTrigger(KeyInput.KEY_UP),
        new KeyTrigger(KeyInput.KEY_W));

    inputManager.addMapping("moveBackward",
        new KeyTrigger(KeyInput.KEY_DOWN),
        new KeyTrigger(KeyInput.KEY_S));

    inputManager.addMapping("moveRight",
        new KeyTrigger(KeyInput.KEY_RIGHT),
        new KeyTrigger(KeyInput.KEY_D));

    inputManager.addMapping("moveLeft",
        new KeyTrigger(KeyInput.KEY_LEFT),
        new KeyTrigger(KeyInput.KEY_A));

    // Button 0 is jME's left mouse button.
    inputManager.addMapping("mouseLeftClick", new MouseButtonTrigger(0));

    inputManager.addListener(this,
        "moveForward",
        "moveBackward",
        "moveRight",
        "moveLeft",
        "mouseLeftClick");

    inputManager.addListener(this, "displayPosition");

    // The boolean is jME's negative flag: RotateCameraX fires on leftward motion and
    // RotateCameraXNegative on rightward, and likewise downward and upward for Y.
    inputManager.addMapping("RotateCameraX", new MouseAxisTrigger(MouseInput.AXIS_X, true));
    inputManager.addMapping("RotateCameraXNegative", new MouseAxisTrigger(MouseInput.AXIS_X, false));

    inputManager.addMapping("RotateCameraY", new MouseAxisTrigger(MouseInput.AXIS_Y, true));
    inputManager.addMapping("RotateCameraYNegative", new MouseAxisTrigger(MouseInput.AXIS_Y, false));

    inputManager.addListener(this, "RotateCameraX", "RotateCameraXNegative", "RotateCameraY", "RotateCameraYNegative");
  }

  /**
   * Deletes only the four movement mappings; removeListener then detaches this object from every
   * name, including the click and camera ones, whose mappings stay registered.
   */
  @Override
  public void destroy() {
    InputManager inputManager = Application.instance.getInputManager();

    inputManager.deleteMapping("moveForward");

    inputManager.deleteMapping("moveBackward");

    inputManager.deleteMapping("moveRight");

    inputManager.deleteMapping("moveLeft");

    inputManager.removeListener(this);
  }

  /**
   * Called on each press and release of a registered name. The order matters: the flags are
   * updated first, the animation choice reads them, and the diagonal check last may overwrite the
   * single-key facing set above.
   */
  @Override
  public void onAction(String name, boolean isPressed, float tpf) {
    Player3D player3D = user.getPlayer3D();
    Node playerNode = player3D.getPlayerNode();

    if (name.equals("moveForward")) {
      moveForward = isPressed;
      // Unlike the other keys, this sets 180 on release too and even while a diagonal is held;
      // when a pair is held, the diagonal block below overwrites it in the same call.
      User.setRotateNodeAroundYAxis(playerNode, 180);
    }

    if (name.equals("moveBackward")) {
      moveBackward = isPressed;
      // Facings are fixed yaws in degrees: back 0, right 90, left -90. While a diagonal is held,
      // these presses leave it in place.
      if (isPressed && !isDiagonalRotate) {
        User.setRotateNodeAroundYAxis(playerNode, 0);
      }
    }

    if (name.equals("moveRight")) {
      moveRight = isPressed;
      if (isPressed && !isDiagonalRotate) {
        User.setRotateNodeAroundYAxis(playerNode, 90);
      }
    }

    if (name.equals("moveLeft")) {
      moveLeft = isPressed;
      if (isPressed && !isDiagonalRotate) {
        User.setRotateNodeAroundYAxis(playerNode, -90);
      }
    }

    AnimComposer animComposer = player3D.getAnimComposer();

    // Without an AnimComposer, animation and the attack visual are skipped, but the network send
    // and the sound still happen.
    if (animComposer != null) {
      Action attack = animComposer.getAction("attack");
      Action currentAction = animComposer.getCurrentAction();

      // While attack is the current action, key events leave it in place instead of switching to
      // idle or run.
      if (currentAction == null || !currentAction.equals(attack)) {
        if (!moveForward && !moveBackward && !moveRight && !moveLeft) {
          animComposer.setCurrentAction("idle");
        } else {
          animComposer.setCurrentAction("run");
        }
      }
    }

    if (name.equals("mouseLeftClick") && isPressed) {
      // The attack packet goes out on each left press, before the local animation and sound;
      // releases do nothing here.
      Application.instance.getIni().get(NetworkClient.class).getClientEndpoint().send(new PlayerAttackPacket());
      if (animComposer != null) {
        animComposer.setCurrentAction("attack", "Default", false);
      }
      // Even odds between the two smash sounds; playInstance starts a new instance, so quick
      // clicks overlap instead of restarting one sound.
      if (random.nextBoolean()) {
        smash1.playInstance();
      } else {
        smash2.playInstance();
      }
    }

    // Diagonals sit halfway between single facings: forward 180 and left -90 (270) give 225. With
    // three keys held the first matching pair wins. Releasing a key of the pair turns the model to
    // the key still held.
    if (moveForward && moveLeft) {
      User.setRotateNodeAroundYAxis(playerNode, 225);
      isDiagonalRotate = true;
    } else if (moveLeft && moveBackward) {
      User.setRotateNodeAroundYAxis(playerNode, 315);
      isDiagonalRotate = true;
    } else if (moveBackward && moveRight) {
      User.setRotateNodeAroundYAxis(playerNode, 45);
      isDiagonalRotate = true;
    } else if (moveRight && moveForward) {
      User.setRotateNodeAroundYAxis(playerNode, 135);
      isDiagonalRotate = true;
    } else {
      if (isDiagonalRotate && !isPressed) {
        if (moveForward) User.setRotateNodeAroundYAxis(playerNode, 180);
        if (moveBackward) User.setRotateNodeAroundYAxis(playerNode, 0);
        if (moveRight) User.setRotateNodeAroundYAxis(playerNode, 90);
        if (moveLeft) User.setRotateNodeAroundYAxis(playerNode, -90);
      }
      isDiagonalRotate = false;
    }

  }

  @Override
  public void onAnalog(String name, float value, float tpf) {
    Player3D player3D = user.getPlayer3D();
    Node node=player3D.getNode();

    InputManager inputManager = Application.instance.getInputManager();
    inputManager.setCursorVisible(false);

    // Обновляем углы по осям
    if (name.equals("RotateCameraX")) camAzimuth += value * 2f;
    else if (name.equals("RotateCameraXNegative")) camAzimuth -= value * 2f;
    else if (name.equals("RotateCameraY")) camElevation += value * 2f;
    else if (name.equals("RotateCameraYNegative")) camElevation -= value * 2f;

    // Ограничим вертикальный угол чтобы камера не уходила вверх/вниз за игрока
    camElevation = Math.max(-FastMath.HALF_PI, Math.min(FastMath.HALF_PI, camElevation));

    // Вычисляем позицию камеры по углам
    Quaternion rot = new Quaternion().fromAngles(camElevation, camAzimuth, 0);
    // fromAngles takes (x, y, z) in radians, so camElevation tilts about X, a quarter turn at most,
    // while camAzimuth turns about Y. With both at 0 the camera sits camDistance (10) along +Z from
    // the node.
    Vector3f dir = rot.mult(Vector3f.UNIT_Z).mult(camDistance);

    // The camera sits at the node's local translation plus the offset, orbiting it at camDistance,
    // and then aims at the camera target node rather than at the node itself.
    Application.instance.getCamera().setLocation(node.getLocalTranslation().add(dir));
    Application.instance.getCamera().lookAt(player3D.getCameraTargetNode().getWorldTranslation(), Vector3f.UNIT_Y);

    // Поворачиваем родительский узел по мышке
    Quaternion nodeRotation = new Quaternion().fromAngles(0, camAzimuth, 0);
    // The node's yaw follows camAzimuth, so mouse motion also changes the direction the movement
    // helpers below use.
    node.setLocalRotation(nodeRotation.negateLocal());

    // Steps use the mouse-turned node: forward calls the -Z helper and backward the +Z one, right
    // the +X and left the -X, each for distance 1 scaled by tpf / smoothTime.
    if (name.equals("moveForward")) {
      moveNodeBack(node,node, 1, tpf, smoothTime);
    } else if (name.equals("moveBackward")) {
      moveNodeForward(node,node, 1, tpf, smoothTime);
    } else if (name.equals("moveRight")) {
      moveNodeLeft(node,node, 1, tpf, smoothTime);
    } else if (name.equals("moveLeft")) {
      moveNodeRight(node,node, 1, tpf, smoothTime);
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
   * These setters change only the flags; facing and animation follow only from onAction.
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
   * smoothTime is read on every movement step, so a change applies from the next frame; 0 would
   * make tpf / smoothTime infinite.
   */
  public void setSmoothTime(float smoothTime) {
    this.smoothTime = smoothTime;
  }

  public void setCamAzimuth(float camAzimuth) {
    this.camAzimuth = camAzimuth;
  }

  /**
   * A value set here bypasses the elevation clamp until the next onAnalog call applies it.
   */
  public void setCamElevation(float camElevation) {
    this.camElevation = camElevation;
  }

  /**
   * camDistance is read on each onAnalog call, so a new distance takes effect at the next mouse
   * move or held key.
   */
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

  public void setRandom(Random random) {
    this.random = random;
  }
}
