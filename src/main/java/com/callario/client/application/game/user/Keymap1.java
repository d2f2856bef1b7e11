/*
 * Handles player input in two stages. onAction flips the four direction flags and, on a side or
 * back press, sets the node's yaw from circle's running heading. onAnalog, which jME calls each
 * frame that a mapped key stays down, then steps the node. Both fetch the node through user on
 * every call. init must run before input flows, and destroy deletes all six mappings that init
 * adds and detaches the listener.
 */
package com.callario.client.application.game.user;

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
import com.callario.client.application.Application;
import com.callario.client.application.game.entity.Player3D;

import me.soldador.advanced.ini.Initer;

/**
 * Side and back keys turn the player relative to its current heading through circle, and a held
 * movement key pushes it along its +Z.
 */
public class Keymap1 implements Initer, ActionListener, AnalogListener {

  private final User user;

  private boolean moveForward;
  private boolean moveBackward;
  private boolean moveRight;
  private boolean moveLeft;
  private boolean isDiagonalRotate;

  /**
   * Running heading in whole degrees, starting at 0 and moved only by the relative turns in
   * onAction.
   */
  private Circle circle = new Circle(0);
  private float saveRotation = 0f;

  public Keymap1(User user) {
    this.user = user;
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
   * Desired minus current is just forward times distance, so each call moves the node distance
   * times tpf / smoothTime along its own +Z.
   */
  public static void moveNodeForward(Node node, float distance, float tpf, float smoothTime) {
    Vector3f currentPosition = node.getWorldTranslation();

    Quaternion rotation = node.getWorldRotation();

    Vector3f forwardDirection = rotation.mult(Vector3f.UNIT_Z);

    Vector3f desiredPosition = currentPosition.add(forwardDirection.mult(distance));

    // The position is read in world space but written as a local translation, and the two agree
    // only while the parent has no transform.
    Vector3f newPosition = currentPosition.add(desiredPosition.subtract(currentPosition).mult(tpf / smoothTime));

    node.setLocalTranslation(newPosition);
  }


  /**
   * The movement names are registered for both listener kinds, so a held key reaches onAction on
   * press and release and onAnalog every frame.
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

    inputManager.addMapping("displayPosition", new KeyTrigger(KeyInput.KEY_P));

    inputManager.addListener(this,
        "moveForward",
        "moveBackward",
        "moveRight",
        "moveLeft");

    inputManager.addListener(this, "displayPosition");

    // Both triggers share one mapping name; the true flag limits each one to its axis's negative
    // direction, leftward for X and downward for Y.
    inputManager.addMapping("MouseLook", new MouseAxisTrigger(MouseInput.AXIS_X, true));
    inputManager.addMapping("MouseLook", new MouseAxisTrigger(MouseInput.AXIS_Y, true));
    inputManager.addListener(this, "MouseLook");
  }

  @Override
  public void destroy() {
    InputManager inputManager = Application.instance.getInputManager();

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
    // node.move is relative, so each press of P shifts the node another 10 units on every axis.
    if (name.equals("displayPosition") && isPressed) {
      user.getPlayer3D().getNode().move(10, 10, 10);
    }

    Player3D player3D = user.getPlayer3D();
    Node playerNode = player3D.getNode();

    // Forward only sets the flag and keeps the current heading.
    if (name.equals("moveForward")) {
      moveForward = isPressed;
    }

    if (name.equals("moveBackward")) {
      moveBackward = isPressed;
      if (isPressed) {
        // Back turns half a circle from the current heading, right by -90 and left by +90; from 0,
        // pressing D gives 270 and then S gives 90. Only presses turn, while releases just clear
        // the flag.
        User.setRotateNodeAroundYAxis(playerNode, circle.rotate(180));
      }
    }

    if (name.equals("moveRight")) {
      moveRight = isPressed;
      if (isPressed) {
        User.setRotateNodeAroundYAxis(playerNode, circle.rotate(-90));
      }
    }

    if (name.equals("moveLeft")) {
      moveLeft = isPressed;
      if (isPressed) {
        User.setRotateNodeAroundYAxis(playerNode, circle.rotate(90));
      }
    }

  }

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
    // and a second key add no step. With smoothTime 0.2 and distance 1 that is 5 units per second.
    String heldKey = moveForward ? "moveForward" : moveBackward ? "moveBackward" : moveRight ? "moveRight" : moveLeft ? "moveLeft" : null;
    if (name.equals(heldKey)) moveNodeForward(playerNode, 1, tpf, 0.2f);
  }

}
