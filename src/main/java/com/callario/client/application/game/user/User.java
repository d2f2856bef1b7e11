/*
 * Builds the local player's 3D figure once, at construction. It loads an animated character model
 * and gives it an unshaded textured material. It turns the model half a turn around Y, wraps it in
 * an outer node, and hangs a second textured model from a bone attachment point on the right hand.
 * The outer node goes into a Player3D and is attached to the scene root, so the Application
 * instance's asset manager and root node must exist first. Each update delegates to Player3D, and
 * the static helpers turn degree angles into quaternion rotations.
 */
package com.callario.client.application.game.user;

import com.jme3.anim.AnimComposer;
import com.jme3.anim.SkinningControl;
import com.jme3.asset.AssetManager;
import com.jme3.material.Material;
import com.jme3.math.FastMath;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.callario.client.application.Application;
import com.callario.client.application.game.Updatable;
import com.callario.client.application.game.entity.Player3D;

import me.soldador.advanced.ini.Bean;
import me.soldador.advanced.ini.Initer;

@Bean
public class User implements Initer, Updatable {

    private Player3D player3D;
    private Spatial catana;

    public User() {

        final AssetManager assetManager = Application.instance.getAssetManager();
        final Node rootNode = Application.instance.getRootNode();

        final Node actorNode = new Node();
        final Spatial actorModel = assetManager.loadModel("models/actor/deffka_with_animations.gltf");
        // The model must be a Node whose child at index 0 carries both an AnimComposer and a
        // SkinningControl; otherwise the cast throws, or getControl returns null and the following
        // call fails.
        AnimComposer animComposer = ((Node) actorModel).getChild(0).getControl(AnimComposer.class);
        // Starts the "idle" action right away, so the figure is animated before anything else
        // drives it.
        animComposer.setCurrentAction("idle");
        final Material actorMaterial = new Material(assetManager,"Common/MatDefs/Misc/Unshaded.j3md");
        actorMaterial.setTexture("ColorMap", assetManager.loadTexture("models/actor/actor-flip-vertical.png"));
        actorModel.setMaterial(actorMaterial);
        actorNode.attachChild(actorModel);
        actorNode.setLocalTranslation(new Vector3f(.0f, .0f, .0f));
        // PI radians around Y is a 180° turn; it sits on actorNode, so playerNode's own rotation
        // stays free to be set without losing this offset.
        actorNode.rotate(0.0f,FastMath.PI,.0f);

        // playerNode is the outer node handed to Player3D and attached to the root, and actorNode
        // inside it keeps the fixed turn.
        final Node playerNode = new Node();
        playerNode.attachChild(actorNode);

        player3D = new Player3D(playerNode, actorNode, animComposer);

        catana  = assetManager.loadModel("models/catana/catana.obj");
        final Material catanaMaterial = new Material(assetManager,"Common/MatDefs/Misc/Unshaded.j3md");
        catanaMaterial.setTexture("ColorMap", assetManager.loadTexture("models/catana/ruby.png"));
        catana.setMaterial(catanaMaterial);
        // PI around X flips the blade relative to its file orientation before it is parented to
        // the hand.
        catana.rotate(FastMath.PI,0.0f,0.0f);
        final SkinningControl skinningControl = ((Node) actorModel).getChild(0).getControl(SkinningControl.class);
        // The attachments node follows the named bone every frame, so the blade moves with the
        // hand animation.
        final Node attachmentsNode = skinningControl.getAttachmentsNode("mixamorig:RightHand");
        attachmentsNode.attachChild(catana);
        System.out.println("attachmentsNode = " + attachmentsNode);

        // Attached only after the whole subtree is built and textured.
        rootNode.attachChild(playerNode);

    }

    /**
     * Replaces the node's local rotation outright with a Y rotation, dropping any earlier
     * rotation; for example, 90 degrees becomes about 1.5708 radians.
     */
    public static void setRotateNodeAroundYAxis(final Node node, final float degrees) {

        final float radians = degrees * FastMath.DEG_TO_RAD;
        final Quaternion rotation = new Quaternion();
        rotation.fromAngleNormalAxis(radians, Vector3f.UNIT_Y);
        node.setLocalRotation(rotation);
    }

    /**
     * Multiplies onto the current rotation instead, so calls accumulate: two calls with 45 leave
     * the node turned 90 degrees more.
     */
    public static void rotateNodeAroundYAxis(final Node node, final float degrees) {

        final float radians = degrees * FastMath.DEG_TO_RAD;
        final Quaternion rotation = new Quaternion();
        rotation.fromAngleNormalAxis(radians, Vector3f.UNIT_Y);
        node.rotate(rotation);
    }

    /**
     * Works for any axis; fromAngleAxis normalizes the axis, so a non-unit vector such as (0, 2,
     * 0) acts like UNIT_Y.
     */
    public static void rotateNode(final Node node, final float angle, final Vector3f axis) {

        final Quaternion rotation = new Quaternion();
        rotation.fromAngleAxis(angle * FastMath.DEG_TO_RAD, axis);
        node.rotate(rotation);
    }

    /**
     * Reads axisComponent as a quaternion w value and returns 2·acos(w) in degrees: w = 1 gives 0,
     * w ≈ 0.7071 gives about 90, and w = 0 gives 180. Values outside [-1, 1] give NaN.
     */
    public static float getNodeRotationInDegrees(final Node node, final float axisComponent) {
        float angleRadians = 2.0f * (float) Math.acos(axisComponent);
        return angleRadians * FastMath.RAD_TO_DEG;
    }

    @Override
    public void update() {

        player3D.update();
    }

    public Player3D getPlayer3D() {
        return player3D;
    }

    public Spatial getCatana() {
        return catana;
    }

    private int counter  = 0;
    private int counter1 = 0;
    private int counter2 = 0;
    private int top = 45;
    private int bottom = -45;
    private boolean flag = false;
    public int getCounter() {
        return counter;
    }

    public int getCounter1() {
        return counter1;
    }

    public int getCounter2() {
        return counter2;
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setPlayer3D(Player3D player3D) {
        this.player3D = player3D;
    }

    public void setCatana(Spatial catana) {
        this.catana = catana;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public void setCounter1(int counter1) {
        this.counter1 = counter1;
    }

    public void setCounter2(int counter2) {
        this.counter2 = counter2;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
