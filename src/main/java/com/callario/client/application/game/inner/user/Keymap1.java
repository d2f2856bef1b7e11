/*
 * Turns the player node in relative steps and moves it forward. Pressing backward, right or left
 * rotates a Circle by 180, -90 or 90 and applies the resulting angle, so turns add up across
 * presses; forward only sets its flag, and P shifts the node by 10 on each axis. While a key is
 * held, analog calls then step the node along its own +Z.
 */
package com.callario.client.application.game.inner.user;

import com.jme3.input.InputManager;
import com.jme3.input.KeyInput;
import com.jme3.input.MouseInput;
import com.jme3.input.controls.ActionListener;
import com.jme3.input.controls.AnalogListener;
import com.jme3.input.controls.KeyTrigger;
import com.jme3.input.controls.MouseAxisTrigger;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.callario.client.application.game.GameApplication;
import com.callario.client.application.game.inner.entity.Player3D;

import me.soldador.advanced.ini.Initer;

/**
 * Movement keys turn the player's node through a Circle, and a held movement key moves the node
 * forward.
 */
public class Keymap1 implements Initer, ActionListener, AnalogListener {
  private final User user;
  
  private boolean moveForward;
  private boolean moveBackward;
  private boolean moveRight;
  private boolean moveLeft;
  
  private boolean isDiagonalRotate;
  
  /**
   * Heading in degrees, kept in 0 to 359: starting at 0, right gives 270, and backward after that
   * gives 90.
   */
  private Circle circle = new Circle(0);
  
  public Keymap1(User user) {
    this.user = user;
  }
  
  private float saveRotation = 0f;
  
  /**
   * Returns the node's position plus distance along the node's world +Z axis.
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
   * Reads the world position but writes the local translation, so the parent must carry no
   * transform. The step reduces to a steady distance / smoothTime per second: 1 / 0.2 gives 5
   * units a second as called below.
   */
  public static void moveNodeForward(Node node, float distance, float tpf, float smoothTime) {
    // Получаем текущую позицию узла
    Vector3f currentPosition = node.getWorldTranslation();
    
    // Получаем текущее вращение узла
    Quaternion rotation = node.getWorldRotation();
    
    // Создаем вектор направления вперед
    Vector3f forwardDirection = rotation.mult(Vector3f.UNIT_Z);
    
    // Вычисляем целевую позицию, смещенную на заданное расстояние вперед
    Vector3f desiredPosition = currentPosition.add(forwardDirection.mult(distance));
    
    // Плавно перемещаем узел к целевой позиции
    Vector3f newPosition = currentPosition.add(desiredPosition.subtract(currentPosition).mult(tpf / smoothTime));
    
    // Обновляем позицию узла
    node.setLocalTranslation(newPosition);
  }
  
  
  @Override
  public void init() {
    InputManager inputManager = GameApplication.instance.getInputManager();
  
    inputManager.addMapping("moveForward", new KeyTrigger(KeyInput.KEY_UP), new KeyTrigger(KeyInput.KEY_W));
    inputManager.addMapping("moveBackward", new KeyTrigger(KeyInput.KEY_DOWN), new KeyTrigger(KeyInput.KEY_S));
    inputManager.addMapping("moveRight", new KeyTrigger(KeyInput.KEY_RIGHT), new KeyTrigger(KeyInput.KEY_D));
    inputManager.addMapping("moveLeft", new KeyTrigger(KeyInput.KEY_LEFT), new KeyTrigger(KeyInput.KEY_A));
    // P is handled only on its press, at the top of onAction.
    inputManager.addMapping("displayPosition", new KeyTrigger(KeyInput.KEY_P));
  
    inputManager.addListener(this, "moveForward", "moveBackward", "moveRight", "moveLeft");
    inputManager.addListener(this, "displayPosition");
  
    // A second addMapping under the same name adds a trigger, so motion on the negative side of
    // either axis reaches onAnalog as MouseLook, with no way to tell the two axes apart.
    inputManager.addMapping("MouseLook", new MouseAxisTrigger(MouseInput.AXIS_X, true));
    inputManager.addMapping("MouseLook", new MouseAxisTrigger(MouseInput.AXIS_Y, true));
    inputManager.addListener(this, "MouseLook");
  }
  
  /**
   * deleteMapping removes these names from the shared InputManager for every listener on them.
   */
  @Override
  public void destroy() {
    InputManager inputManager = GameApplication.instance.getInputManager();
    inputManager.deleteMapping("moveForward");
    inputManager.deleteMapping("moveBackward");
    inputManager.deleteMapping("moveRight");
    inputManager.deleteMapping("moveLeft");
    inputManager.deleteMapping("displayPosition");
    inputManager.deleteMapping("MouseLook");
    inputManager.removeListener(this);
  }
  
  @Override
  public void onAction(String name, boolean isPressed, float tpf) {
    // Only the press moves the node; move adds (10, 10, 10) to its local translation each time.
    if (name.equals("displayPosition") && isPressed) {
      user.getPlayer3D().getNode().move(10f, 10f, 10f);
    }
    
    Player3D player3D = user.getPlayer3D();
    Node playerNode = player3D.getNode();
    
    if (name.equals("moveForward")) {
      moveForward = isPressed;
    }
    
    if (name.equals("moveBackward")) {
      moveBackward = isPressed;
      // Each backward press flips the heading, 0 to 180 and back to 0; releases never undo a turn.
      if (isPressed) {
        User.setRotateNodeAroundYAxis(playerNode, circle.rotate(180));
      }
    }
    
    if (name.equals("moveRight")) {
      moveRight = isPressed;
      // Right subtracts 90, so from 0 the Circle wraps to 270.
      if (isPressed)
        User.setRotateNodeAroundYAxis(playerNode, circle.rotate(-90));
    }
    
    if (name.equals("moveLeft")) {
      moveLeft = isPressed;
      if (isPressed)
        User.setRotateNodeAroundYAxis(playerNode, circle.rotate(90));
      
    }
  }
  
  
  /**
   * Called for MouseLook motion and, each frame, for held movement keys; the mapping name of the
   * call decides whether a step is taken.
   */
  @Override
  public void onAnalog(String name, float value, float tpf) {
    Player3D player3D = user.getPlayer3D();
    Node playerNode = player3D.getNode();
    User.getNodeRotationInDegrees(playerNode, playerNode.getLocalRotation().getY());
    
    if (name.equals("moveForward")) {
    
    }
  
    if (name.equals("moveBackward")) {
    
    }
  
    if (name.equals("moveRight")) {
    
    }
  
    if (name.equals("moveLeft")) {
    
    }
    
    // Runs once a frame while a movement key is held, for the first held key only, so mouse motion
    // and a second key add no step. E.g. tpf 0.02 / 0.2 moves the node 0.1 units.
    String heldKey = moveForward ? "moveForward" : moveBackward ? "moveBackward" : moveRight ? "moveRight" : moveLeft ? "moveLeft" : null;
    if (name.equals(heldKey)) moveNodeForward(playerNode, 1f, tpf,  0.2f);
  }
  
  
}
