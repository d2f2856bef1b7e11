/*
 * Turns keyboard and mouse input into player facing, movement, animation, attacks and an orbiting
 * camera. init registers the mappings and destroy removes them. jME calls onAction on each press
 * and release: it stores four movement flags, turns the player node to one of eight headings,
 * switches between run and idle, and on a left click sends an attack packet and plays the attack
 * animation and a sound. onAnalog orbits the camera and steps the player node through the static
 * move helpers.
 */
package com.callario.client.application.game.inner.user;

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
import com.callario.client.application.game.GameApplication;
import com.callario.client.application.game.inner.entity.Player3D;
import com.callario.protocol.Protocol;

import java.util.Random;

import me.soldador.advanced.ini.Bean;
import me.soldador.advanced.ini.Initer;

@Bean
public class Keymap implements Initer, ActionListener, AnalogListener {
  private final User user;
  
  private boolean moveForward;
  private boolean moveBackward;
  private boolean moveRight;
  private boolean moveLeft;
  
  /**
   * True after an action event leaves a diagonal pair held; while it is set, backward, right and
   * left presses skip their own heading, but forward does not check it.
   */
  private boolean isDiagonalRotate;
  
  private Circle circle = new Circle(0);
  
  /**
   * Divides tpf in every move helper, so it sets the speed: distance 1 over 0.1 gives 10 units a
   * second.
   */
  private float smoothTime = 0.1f; // 100mls
  
  /**
   * Radians about Y, accumulated from horizontal mouse motion with no wrap-around.
   */
  private float camAzimuth = 0f;
  /**
   * Radians about X, clamped to ±π/2 in onAnalog.
   */
  private float camElevation = 0f;
  private float camDistance = 10f; //расстояние камеры от игрока
  
  private float saveRotation = 0f;
  
  private AudioNode smash1;
  private AudioNode smash2;
  
  private Random random;
  
  /**
   * Loads both sounds when the bean is built, so GameApplication.instance must already have its
   * asset manager. Buffer data is read into memory whole, and non-positional nodes play at the
   * same volume wherever the listener is.
   */
  public Keymap(User user) {
    this.user = user;
  
    AssetManager assetManager = GameApplication.instance.getAssetManager();
    smash1 = new AudioNode(assetManager, "sounds/smash_1.ogg", AudioData.DataType.Buffer);
    smash2 = new AudioNode(assetManager, "sounds/smash_2.ogg", AudioData.DataType.Buffer);
  
    smash1.setLooping(false);
    smash1.setPositional(false);
  
    smash2.setLooping(false);
    smash2.setPositional(false);
    
    random = new Random();
   
  }
  
  /**
   * Returns the point distance units along the node's world +Z axis: a node at the origin with no
   * rotation and distance 2 gives (0, 0, 2).
   */
  public static Vector3f calculatePointForward(Spatial characterNode, float distance) {
    Vector3f characterPosition = characterNode.getWorldTranslation(); // Получаем позицию узла
    Quaternion characterRotation = characterNode.getWorldRotation(); // Получаем поворот узла
    
    // Создаем вектор назад, который представляет направление "назад" в локальной системе координат узла
    Vector3f characterForward = characterRotation.mult(Vector3f.UNIT_Z);
    
    // Вычисляем смещенную точку назад
    return characterPosition.add(characterForward.mult(distance));
  }
  
  /**
   * Position is read in world space but written as local translation, so the result is correct
   * only when nodeToMove's parent carries no transform. Since desiredPosition minus
   * currentPosition is just direction times distance, each step is direction * distance * tpf /
   * smoothTime, a constant speed: distance 1, smoothTime 0.1 and tpf 0.016 move 0.16 units.
   */
  public static void moveNodeForward(Node nodeToMove, Node directionNode, float distance, float tpf, float smoothTime) {
    // Получаем текущую позицию узла, который нужно переместить
    Vector3f currentPosition = nodeToMove.getWorldTranslation();
    
    // Получаем текущее вращение узла, направление которого используется для перемещения
    Quaternion directionRotation = directionNode.getWorldRotation();
    
    // Создаем вектор направления вперед
    Vector3f forwardDirection = directionRotation.mult(Vector3f.UNIT_Z);
    
    // Вычисляем целевую позицию, смещенную на заданное расстояние вперед
    Vector3f desiredPosition = currentPosition.add(forwardDirection.mult(distance));
    
    // Плавно перемещаем узел к целевой позиции
    Vector3f newPosition = currentPosition.add(desiredPosition.subtract(currentPosition).mult(tpf / smoothTime));
    
    // Обновляем позицию перемещаемого узла
    nodeToMove.setLocalTranslation(newPosition);
  }
  
  public static void moveNodeForward(Node node, float distance, float tpf, float smoothTime) {
    moveNodeForward(node, node, distance, tpf, smoothTime);
  }
  
  
  /**
   * Same step as moveNodeForward, taken along the direction node's -Z axis.
   */
  public static void moveNodeBack(Node nodeToMove, Node directionNode, float distance, float tpf, float smoothTime) {
    // Получаем текущую позицию узла, который нужно переместить
    Vector3f currentPosition = nodeToMove.getWorldTranslation();
    
    // Получаем текущее вращение узла, направление которого используется для перемещения
    Quaternion rotation = directionNode.getWorldRotation();
    
    // Создаем вектор назад
    Vector3f backDirection = rotation.mult(Vector3f.UNIT_Z).negate();
    
    // Вычисляем целевую позицию, смещенную на заданное расстояние назад
    Vector3f desiredPosition = currentPosition.add(backDirection.mult(distance));
    
    // Плавно перемещаем узел к целевой позиции
    Vector3f newPosition = currentPosition.add(desiredPosition.subtract(currentPosition).mult(tpf / smoothTime));
    
    // Обновляем позицию перемещаемого узла
    nodeToMove.setLocalTranslation(newPosition);
  }
  
  public static void moveNodeBack(Node node, float distance, float tpf, float smoothTime) {
    moveNodeBack(node, node, distance, tpf, smoothTime);
  }
  
  public static void moveNodeLeft(Node nodeToMove, Node directionNode, float distance, float tpf, float smoothTime) {
    // Получаем текущую позицию узла, который нужно переместить
    Vector3f currentPosition = nodeToMove.getWorldTranslation();
    
    // Получаем текущее вращение узла, направление которого используется для перемещения
    Quaternion rotation = directionNode.getWorldRotation();
    
    // Создаем вектор направления влево
    Vector3f leftDirection = rotation.mult(Vector3f.UNIT_X);
    
    // Вычисляем целевую позицию, смещенную на заданное расстояние влево
    Vector3f desiredPosition = currentPosition.add(leftDirection.mult(distance));
    
    // Плавно перемещаем узел к целевой позиции
    Vector3f newPosition = currentPosition.add(desiredPosition.subtract(currentPosition).mult(tpf / smoothTime));
    
    // Обновляем позицию перемещаемого узла
    nodeToMove.setLocalTranslation(newPosition);
  }
  
  public static void moveNodeLeft(Node node, float distance, float tpf, float smoothTime) {
    moveNodeLeft(node, node, distance, tpf, smoothTime);
  }
  
  public static void moveNodeRight(Node nodeToMove, Node directionNode, float distance, float tpf, float smoothTime) {
    // Получаем текущую позицию узла, который нужно переместить
    Vector3f currentPosition = nodeToMove.getWorldTranslation();
    
    // Получаем текущее вращение узла, направление которого используется для перемещения
    Quaternion rotation = directionNode.getWorldRotation();
    
    // Создаем вектор направления вправо (отрицательное направление влево)
    Vector3f rightDirection = rotation.mult(Vector3f.UNIT_X).negate();
    
    // Вычисляем целевую позицию, смещенную на заданное расстояние вправо
    Vector3f desiredPosition = currentPosition.add(rightDirection.mult(distance));
    
    // Плавно перемещаем узел к целевой позиции
    Vector3f newPosition = currentPosition.add(desiredPosition.subtract(currentPosition).mult(tpf / smoothTime));
    
    // Обновляем позицию перемещаемого узла
    nodeToMove.setLocalTranslation(newPosition);
  }
  
  public static void moveNodeRight(Node node, float distance, float tpf, float smoothTime) {
    moveNodeRight(node, node, distance, tpf, smoothTime);
  }
 
  /**
   * Mapping names must match the strings tested in onAction and onAnalog. Being added for the key
   * mappings also makes jME send this object analog calls while a key is held.
   */
  @Override
  public void init() {
    InputManager inputManager = GameApplication.instance.getInputManager();
    
    inputManager.addMapping("moveForward", new KeyTrigger(KeyInput.KEY_UP), new KeyTrigger(KeyInput.KEY_W));
    inputManager.addMapping("moveBackward", new KeyTrigger(KeyInput.KEY_DOWN), new KeyTrigger(KeyInput.KEY_S));
    inputManager.addMapping("moveRight", new KeyTrigger(KeyInput.KEY_RIGHT), new KeyTrigger(KeyInput.KEY_D));
    inputManager.addMapping("moveLeft", new KeyTrigger(KeyInput.KEY_LEFT), new KeyTrigger(KeyInput.KEY_A));
    inputManager.addMapping("mouseLeftClick", new MouseButtonTrigger(MouseInput.BUTTON_LEFT));
    
    inputManager.addListener(this, "moveForward", "moveBackward", "moveRight", "moveLeft", "mouseLeftClick");
    inputManager.addListener(this, "displayPosition");
    
    // The boolean marks the negative side of an axis, so RotateCameraX fires when the mouse moves
    // left and RotateCameraXNegative when it moves right.
    inputManager.addMapping("RotateCameraX", new MouseAxisTrigger(MouseInput.AXIS_X, true));
    inputManager.addMapping("RotateCameraXNegative", new MouseAxisTrigger(MouseInput.AXIS_X, false));
    inputManager.addMapping("RotateCameraY", new MouseAxisTrigger(MouseInput.AXIS_Y, true));
    inputManager.addMapping("RotateCameraYNegative", new MouseAxisTrigger(MouseInput.AXIS_Y, false));
    inputManager.addListener(this, "RotateCameraX", "RotateCameraXNegative", "RotateCameraY", "RotateCameraYNegative");
  }
  
  /**
   * removeListener detaches this object from every mapping it was added to.
   */
  @Override
  public void destroy() {
    InputManager inputManager = GameApplication.instance.getInputManager();
    inputManager.deleteMapping("moveForward");
    inputManager.deleteMapping("moveBackward");
    inputManager.deleteMapping("moveRight");
    inputManager.deleteMapping("moveLeft");
    inputManager.removeListener(this);
  }
  
  /**
   * Each event stores its flag first, then refreshes the animation, handles a click, and finally
   * checks the four diagonal pairs.
   */
  @Override
  public void onAction(String name, boolean isPressed, float tpf) {
    Player3D player3D = user.getPlayer3D();
    Node playerNode = player3D.getPlayerNode();
    
    if (name.equals("moveForward")) {
      moveForward = isPressed;
      // Applied on both press and release, and without the isDiagonalRotate check that the other
      // three keys make; a diagonal pair that is still held is applied below and overrides it.
      User.setRotateNodeAroundYAxis(playerNode, 180);
    }
    
    if (name.equals("moveBackward")) {
      moveBackward = isPressed;
      if (isPressed && !isDiagonalRotate)
        User.setRotateNodeAroundYAxis(playerNode, 0);
    }
    
    if (name.equals("moveRight")) {
      moveRight = isPressed;
      if (isPressed && !isDiagonalRotate)
        User.setRotateNodeAroundYAxis(playerNode, 90);
    }
    
    if (name.equals("moveLeft")) {
      moveLeft = isPressed;
      if (isPressed && !isDiagonalRotate)
        User.setRotateNodeAroundYAxis(playerNode, -90);
    }
    
    // Null when the player has no composer, in which case every animation step is skipped.
    AnimComposer animComposer = player3D.getAnimComposer();
    if (animComposer != null) {
      Action attack = animComposer.getAction("attack");
      Action currentAction = animComposer.getCurrentAction();
      
      // a running attack animation is not interrupted
      if (currentAction == null || !currentAction.equals(attack)) {
        // Run while any movement flag is set, and idle once all four are released.
        if (moveForward || moveBackward || moveRight || moveLeft) {
          animComposer.setCurrentAction("run");
       } else {
          animComposer.setCurrentAction("idle");
        }
      }
    }
    
    if (name.equals("mouseLeftClick")&& isPressed) {

      // Sends an attack packet with an empty PlayerAttackPacket body on each click press; this
      // assumes the Netty client, its handler and its channel context already exist.
      Application.app.getNettyClient().getChannelInitializer().getClientHandler().getChannelHandlerContext().writeAndFlush(Protocol.Packet.newBuilder()
              .setPacketType(Protocol.PacketType.PLAYER_ATTACK_PACKET)
              .setPlayerAttackPacket(Protocol.PlayerAttackPacket.newBuilder()
                      .build()).build());
  
      if (animComposer != null) {
        // Plays attack once on the Default layer; while it is current, the check above keeps
        // movement events from switching to run or idle.
        animComposer.setCurrentAction("attack", "Default", false);
      }
 
      // Играть звук
      if (random.nextBoolean()) {
        // nextBoolean picks this sound or smash2 about evenly, and playInstance lets a new sound
        // overlap one still playing.
        smash1.playInstance();
      } else {
        smash2.playInstance();
      }
      
    }
    
    // Pairs are tested in this order and the first held pair wins, each heading midway between its
    // two keys: forward 180 and left 270 give 225, left and backward 360 give 315, backward 0 and
    // right 90 give 45, right and forward give 135. With forward, left and backward all held, 225
    // wins.
    if (moveForward && moveLeft) {
      User.setRotateNodeAroundYAxis(playerNode, 225);
      isDiagonalRotate = true;
      return;
    }
    
    if (moveLeft && moveBackward) {
      User.setRotateNodeAroundYAxis(playerNode, 315);
      isDiagonalRotate = true;
      return;
    }
    if (moveBackward && moveRight) {
      User.setRotateNodeAroundYAxis(playerNode, 45);
      isDiagonalRotate = true;
      return;
    }
    if (moveRight && moveForward) {
      User.setRotateNodeAroundYAxis(playerNode, 135);
      isDiagonalRotate = true;
      return;
    }
    
    // A key released out of a diagonal pair turns the model to the key still held.
    if (isDiagonalRotate && !isPressed) {
      // If two opposite keys remain, the later line wins: with forward and backward still held,
      // the node ends at 0.
      if (moveForward) User.setRotateNodeAroundYAxis(playerNode, 180);
      if (moveBackward) User.setRotateNodeAroundYAxis(playerNode, 0);
      if (moveRight) User.setRotateNodeAroundYAxis(playerNode, 90);
      if (moveLeft) User.setRotateNodeAroundYAxis(playerNode, -90);
    }
    
    // Reached by every event that ends with no diagonal pair held, presses included, so the next
    // single-key press turns the node again.
    isDiagonalRotate = false;
    
  }
  
  /**
   * Called for mapped mouse motion and, each frame, for every held movement key; every call
   * re-hides the cursor and recomputes the camera and the node's rotation before any step.
   */
  @Override
  public void onAnalog(String name, float value, float tpf) {
    Player3D player3D = user.getPlayer3D();
    Node node = player3D.getNode();
    
    GameApplication.instance.getInputManager().setCursorVisible(false);
    
    if (name.equals("RotateCameraX")) {
      camAzimuth += value * 2;
      
    } else if (name.equals("RotateCameraXNegative")) {
      camAzimuth -= value * 2;
      
    } else if (name.equals("RotateCameraY")) {
      camElevation += value * 2;
      
    } else if (name.equals("RotateCameraYNegative")) {
      camElevation -= value * 2;
    }
    
    
    //Ограничиваем угол подъема камеры
    camElevation = Math.max(-FastMath.HALF_PI, Math.min(FastMath.HALF_PI, camElevation));
    
    // fromAngles takes radians in x, y, z order: camElevation turns about X and camAzimuth about
    // Y, so the limit above keeps the camera from passing over or under the player.
    Quaternion rot = new Quaternion().fromAngles(camElevation, camAzimuth, 0);
    // An offset camDistance long from the node: with azimuth and elevation at 0, the camera sits
    // at the node plus (0, 0, 10).
    Vector3f dir = rot.mult(Vector3f.UNIT_Z).mult(camDistance);
    // Uses the node's local translation, so the camera position is correct in world space only
    // while the node's parent has no transform.
    GameApplication.instance.getCamera().setLocation(node.getLocalTranslation().add(dir));

    // Aims at the camera target node's world position, keeping +Y as up.
    GameApplication.instance.getCamera().lookAt(player3D.getCameraTargetNode().getWorldTranslation(), Vector3f.UNIT_Y);

    //Поворот узла в зависимости от горизонтального угла камеры
    Quaternion nodeRotation = new Quaternion().fromAngles(0, camAzimuth, 0).negateLocal();
    // Turns the node to the camera azimuth on every analog event, so the steps below follow the
    // camera's heading.
    node.setLocalRotation(nodeRotation);
    
    // The camera sits on the node's +Z side, so the forward key steps along -Z, away from the
    // camera; the other three keys are mapped in the same inverted way.
    if (name.equals("moveForward")) {
      moveNodeBack(node, node, 1f, tpf, smoothTime);
      return;
    }
    
    if (name.equals("moveBackward")) {
      moveNodeForward(node, node, 1f, tpf, smoothTime);
      return;
    }
    
    if (name.equals("moveRight")) {
      moveNodeLeft(node, node, 1f, tpf, smoothTime);
      return;
    }
    
    if (name.equals("moveLeft")) {
      moveNodeRight(node, node, 1f, tpf, smoothTime);
      return;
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
   * SETTERS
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
   * Zero makes tpf / smoothTime infinite, and the next move then gives the node an infinite or NaN
   * position.
   */
  public void setSmoothTime(float smoothTime) {
    this.smoothTime = smoothTime;
  }
  
  public void setCamAzimuth(float camAzimuth) {
    this.camAzimuth = camAzimuth;
  }
  
  /**
   * Not clamped here; the ±π/2 limit is applied on the next analog event.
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
   * Must not be null once a click can arrive, because onAction calls nextBoolean on it.
   */
  public void setRandom(Random random) {
    this.random = random;
  }
}
