/*
 * Turns arrow-key and WASD input into player movement. init binds both key sets to four action
 * names, adds P and mouse-axis mappings, and registers this object for all of them. onAction
 * records each held direction in a flag and, on a press of back, right or left, sets the player
 * node's Y rotation. While a key stays held, onAnalog reads those flags each frame and steps the
 * node along its facing. destroy removes the same mappings and the listener.
 */
package com.callario.client.bootstrap.app.game.inner.user;

import com.jme3.input.InputManager;
import com.jme3.input.KeyInput;
import com.jme3.input.controls.ActionListener;
import com.jme3.input.controls.AnalogListener;
import com.jme3.input.controls.KeyTrigger;
import com.jme3.input.controls.MouseAxisTrigger;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.callario.client.bootstrap.app.game.GameApplication;
import com.callario.client.bootstrap.app.game.inner.entity.Player3D;

import me.soldador.advanced.ini.Initer;

/**
 * Maps arrow keys and WASD to movement flags, turns the player node when a direction key goes
 * down, and moves the node along its facing while a movement key is held.
 */
public class Keymap1 implements Initer, ActionListener, AnalogListener {
    private final User user;
    private boolean moveForward;
    private boolean moveBackward;
    private boolean moveRight;
    private boolean moveLeft;

    private boolean isDiagonalRotate;

    private Circle circle = new Circle(0);
    private float saveRotation = 0f;

    public Keymap1(User user) {
        this.user = user;
    }

    /**
     * Returns the world point that lies distance units along the spatial's local +Z after its
     * world rotation. add makes a new vector, so the spatial's translation is not changed. With no
     * rotation, a spatial at (1,0,0) and distance 2 gives (1,0,2).
     */
    public static Vector3f calculatePointForward(Spatial spatial, float distance) {
        Vector3f position=spatial.getWorldTranslation();
        Quaternion rotation = spatial.getWorldRotation();
        Vector3f forwardDirection = rotation.mult(Vector3f.UNIT_Z);
        return position.add(forwardDirection.mult(distance));
    }

    /**
     * Desired minus current is forward·distance, so each call moves the node by
     * forward·distance·tpf/smoothTime. With distance 1, smoothTime 0.2 and tpf 0.016, the step is
     * 0.08 units. The base is the world translation but the result is written as local
     * translation, so the two match only while the parent adds no transform.
     */
    public static void moveNodeForward(Node node, float distance, float tpf, float smoothTime) {
        Vector3f currentPosition = node.getWorldTranslation();
        Quaternion rotation = node.getWorldRotation();
        Vector3f forwardDirection = rotation.mult(Vector3f.UNIT_Z);
        Vector3f desiredPosition = currentPosition.add(forwardDirection.mult(distance));
        Vector3f newPosition = currentPosition.add(desiredPosition.subtract(currentPosition).mult(tpf / smoothTime));
        node.setLocalTranslation(newPosition);
    }

    @Override
    public void init() {
        // Handle key input
        InputManager inputManager = GameApplication.instance.getInputManager();

        // Arrow keys
        int KEY_DOWN = KeyInput.KEY_DOWN;
        int KEY_LEFT = KeyInput.KEY_LEFT;
        int KEY_RIGHT = KeyInput.KEY_RIGHT;
        int KEY_UP = KeyInput.KEY_UP;

        // WASD keys
        int keyD = KeyInput.KEY_D;
        int keyS = KeyInput.KEY_S;
        int keyA = KeyInput.KEY_A;
        int keyW = KeyInput.KEY_W;

        // Each action has two triggers, so an arrow key and its WASD key drive the same flag and
        // rotation.
        inputManager.addMapping("moveForward", new KeyTrigger(KEY_UP), new KeyTrigger(keyW));
        inputManager.addMapping("moveBackward", new KeyTrigger(KEY_DOWN), new KeyTrigger(keyS));
        inputManager.addMapping("moveRight", new KeyTrigger(KEY_RIGHT), new KeyTrigger(keyD));
        inputManager.addMapping("moveLeft", new KeyTrigger(KEY_LEFT), new KeyTrigger(keyA));

        inputManager.addMapping("displayPosition", new KeyTrigger(KeyInput.KEY_P));

        // This object implements both listener types, so these names reach both onAction and
        // onAnalog.
        inputManager.addListener(this, "moveForward", "moveBackward", "moveRight", "moveLeft");

        inputManager.addListener(this, "displayPosition");

        // Mapping for handling mouse movement
        inputManager.addMapping("MouseLook", new MouseAxisTrigger(0, true)); // Mouse moves horizontally
        inputManager.addMapping("MouseLook", new MouseAxisTrigger(1, true)); // Mouse moves vertically
        inputManager.addListener(this, "MouseLook");
    }

    @Override
    public void destroy() {
        // Clean up input listeners
        InputManager inputManager = GameApplication.instance.getInputManager();
        inputManager.deleteMapping("moveForward");
        inputManager.deleteMapping("moveBackward");
        inputManager.deleteMapping("moveRight");
        inputManager.deleteMapping("moveLeft");
        inputManager.deleteMapping("displayPosition");
        inputManager.deleteMapping("MouseLook");
        // These names must match the ones added in init, or mappings stay behind after destroy.
        inputManager.removeListener(this);
    }

    @Override
    public void onAction(String name, boolean isPressed, float tpf) {
        // P moves the node by 10 on each axis, on press only. There is no return, but none of the
        // later name checks match "displayPosition".
        if (name.equals("displayPosition") && isPressed){
            user.getPlayer3D().getNode().move(10,10,10);
        }

        Player3D player3D = user.getPlayer3D();
        Node playerNode = player3D.getNode();      
        
        if (name.equals("moveForward")) {
            // Forward only sets the flag, so the node keeps its current facing.
            moveForward = isPressed;
        }                 
        
        if (name.equals("moveBackward")) {
            moveBackward = isPressed;
            
            if (isPressed) {
                // setRotateNodeAroundYAxis replaces the node's whole local rotation, so the value
                // from circle.rotate is used as an absolute angle in degrees, not a turn added to
                // the current one. This happens on press only; a release just clears the flag.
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

        // This runs once a frame while a movement key is held, for the first held key only, so
        // mouse motion and a second key add no step.
        String heldKey = moveForward ? "moveForward" : moveBackward ? "moveBackward" : moveRight ? "moveRight" : moveLeft ? "moveLeft" : null;
        if (name.equals(heldKey)) moveNodeForward(playerNode, 1f, tpf, 0.2f);
    }
}
