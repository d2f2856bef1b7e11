/*
 * Builds the local player's scene. The constructor loads the actor model, starts its idle action
 * and gives it an unshaded texture. It turns the actor half a circle about Y and nests it in a
 * parent node. It then puts a textured catana model on the right-hand bone and attaches the parent
 * to the scene root. update forwards each frame to the Player3D built from these nodes. The static
 * helpers rotate a node about Y, either replacing its rotation or adding to it. The counter, top,
 * bottom and flag fields are only held and exposed through accessors here.
 */
package com.callario.client.bootstrap.app.game.inner.user;

import com.jme3.anim.AnimComposer;
import com.jme3.anim.SkinningControl;
import com.jme3.asset.AssetManager;
import com.jme3.material.Material;
import com.jme3.math.FastMath;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.jme3.texture.Texture;
import com.callario.client.bootstrap.app.game.GameApplication;
import com.callario.client.bootstrap.app.game.Updatable;
import com.callario.client.bootstrap.app.game.inner.entity.Player3D;

import me.soldador.advanced.ini.Bean;
import me.soldador.advanced.ini.Initer;

@Bean
public class User implements Initer, Updatable {
    private Player3D player3D;
    private Spatial catana;

    /**
     * Replaces the node's whole local rotation with this angle about Y, so earlier turns are
     * dropped; 90 becomes π/2 radians. fromAngleNormalAxis needs a unit axis, which UNIT_Y is.
     */
    public static void setRotateNodeAroundYAxis(Node node, float degrees) {
        float radians = degrees * FastMath.DEG_TO_RAD; // Convert degrees to radians
        Quaternion rotation = new Quaternion();
        rotation.fromAngleNormalAxis(radians, Vector3f.UNIT_Y); // Adjust rotation axis as needed
        node.setLocalRotation(rotation);
    }

    /**
     * node.rotate combines this turn with the current rotation, so two calls with 45 give 90.
     */
    public static void rotateNodeAroundYAxis(Node node, float degrees) {
        float radians = degrees * FastMath.DEG_TO_RAD; // Convert degrees to radians

        Quaternion rotation = new Quaternion();
        rotation.fromAngleNormalAxis(radians, Vector3f.UNIT_Y); // Adjust rotation axis as needed
        node.rotate(rotation);
    }

    /**
     * The angle is in degrees. fromAngleAxis normalizes the axis, so any non-zero axis works.
     */
    public static void rotateNode(Node node, float angle, Vector3f axis) {
        Quaternion rotation = new Quaternion();
        rotation.fromAngleAxis(FastMath.DEG_TO_RAD * angle, axis);
        node.rotate(rotation);
    }

    /**
     * Returns 2·acos(axisComponent) in degrees: 1 gives 0, 0 gives 180, -1 gives 360, and input
     * outside [-1, 1] gives NaN.
     */
    public static float getNodeRotationInDegrees(Node node, float axisComponent) {
        float angleRadians = 2f * (float) Math.acos(axisComponent);
        return angleRadians * FastMath.RAD_TO_DEG;
    }

    private int counter = 0;
    private int counter1 = 0;
    private int counter2 = 0;

    private int top = 45;
    private int bottom = -45;

    private boolean flag = false;

    /**
     * GameApplication.instance must already exist, since the asset manager and root node come from
     * it.
     */
    public User() {
        AssetManager assetManager = GameApplication.instance.getAssetManager();
        Node rootNode = GameApplication.instance.getRootNode();

        Node actorNode = new Node();

        Spatial actorModel = assetManager.loadModel("models/actor/deffka_with_animations.gltf");
        // The cast needs the loaded model to be a Node. Its first child must carry both an
        // AnimComposer with an idle action and the SkinningControl used below.
        Node actorNodeModel = ((Node) actorModel);
        Spatial armatureDeffka = actorNodeModel.getChild(0);
        AnimComposer actorNodeModelComposer = armatureDeffka.getControl(AnimComposer.class);
        actorNodeModelComposer.setCurrentAction("idle");

        Material actorMaterial = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
        Texture actorTexture = assetManager.loadTexture("models/actor/actor-flip-vertical.png");
        actorMaterial.setTexture("ColorMap", actorTexture);
        // A material set on the model node goes to all geometry beneath it.
        actorModel.setMaterial(actorMaterial);
        actorNode.attachChild(actorModel);
        actorNode.setLocalTranslation(0, 0, 0);

        actorNode.rotate(0, FastMath.PI, 0);

        // The half-turn stays on the inner node; Player3D receives both the outer and the inner
        // node.
        Node actorParentNode = new Node();

        actorParentNode.attachChild(actorNode);

        player3D = new Player3D(actorParentNode, actorNode, actorNodeModelComposer);

        catana = assetManager.loadModel("models/catana/catana.obj");
        Material catanaMaterial = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
        Texture catanaTexture = assetManager.loadTexture("models/catana/ruby.png");
        catanaMaterial.setTexture("ColorMap", catanaTexture);
        catana.setMaterial(catanaMaterial);
        catana.rotate(FastMath.PI, 0, 0);

        SkinningControl skinningControl = actorNodeModel.getChild(0).getControl(SkinningControl.class);
        // The attachments node follows the named bone as animation poses the skeleton, so the
        // catana, turned π about X first, moves with the hand.
        Node rightHand = skinningControl.getAttachmentsNode("mixamorig:RightHand");
        rightHand.attachChild(catana);

        // The parent is attached to the root last, once the whole player is built.
        rootNode.attachChild(actorParentNode);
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
