/*
 * Builds the local player's scene graph once, in the constructor: a textured glTF actor playing
 * its idle clip, wrapped in an actor node and a player node, with the catana model hung on the
 * right-hand bone, and the player node attached to the root node. The resulting Player3D is the
 * state other code reaches through getPlayer3D, and update simply forwards each call to it. The
 * static helpers turn degree angles into Y-axis or arbitrary-axis quaternion rotations on any
 * node.
 */
package com.callario.client.application.game.inner.user;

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
import com.callario.client.application.game.GameApplication;
import com.callario.client.application.game.Updatable;
import com.callario.client.application.game.inner.entity.Player3D;

import me.soldador.advanced.ini.Bean;
import me.soldador.advanced.ini.Initer;

@Bean
public class User implements Initer, Updatable {

    private Player3D player3D;

    private Spatial catana;

    private int counter = 0;
    private int counter1 = 0;
    private int counter2 = 0;
    private int top = 45;
    private int bottom = -45;
    private boolean flag = false;

    public User() {
        final AssetManager assetManager = GameApplication.instance.getAssetManager();

        final Node rootNode = GameApplication.instance.getRootNode();

        final Node actorNode = new Node();
        final Spatial actorModel = assetManager.loadModel("models/actor/deffka_with_animations.gltf");

        // Both controls are read from the model's first child, so the loaded model must be a Node
        // whose child 0 holds the AnimComposer and the SkinningControl; getControl returns null
        // when a control is absent, and the following call would then throw.
        AnimComposer composer = ((Node) actorModel).getChild(0).getControl(AnimComposer.class);
        composer.setCurrentAction("idle");

        // The unshaded material ignores scene lights, so the texture shows in its own colours
        // whatever the lighting.
        final Material actorMaterial = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
        final Texture actorTexture = assetManager.loadTexture("models/actor/actor-flip-vertical.png");
        actorMaterial.setTexture("ColorMap", actorTexture);
        actorModel.setMaterial(actorMaterial);

        actorNode.attachChild(actorModel);

        actorNode.setLocalTranslation(0, 0, 0);
        // Half a turn about Y inside actorNode; playerNode above it stays unrotated.
        actorNode.rotate(0, FastMath.PI, 0);

        final Node playerNode = new Node();
        playerNode.attachChild(actorNode);

        // Player3D is given both nodes and the composer, which is already playing idle.
        player3D = new Player3D(playerNode, actorNode, composer);

        // WEAPON

        // catana
        catana = assetManager
                .loadModel("models/catana/catana.obj");
        final Material catanaMaterial = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
        final Texture catanaTexture = assetManager.loadTexture("models/catana/ruby.png");
        catanaMaterial.setTexture("ColorMap", catanaTexture);
        catana.setMaterial(catanaMaterial);
        // Half a turn about X flips the blade before it is hung on the hand.
        catana.rotate(FastMath.PI, 0, 0);

        final SkinningControl skinningControl = ((Node) actorModel).getChild(0).getControl(SkinningControl.class);
        // Children of a bone's attachments node follow that bone as the skeleton animates, so the
        // catana moves with the right hand; the bone name must match the model's skeleton exactly
        // as written.
        final Node attachmentsNode = skinningControl.getAttachmentsNode("mixamorig:RightHand");

        attachmentsNode.attachChild(catana);

        // Attaching last means the player enters the visible scene only once fully assembled.
        rootNode.attachChild(playerNode);

    }

    /**
     * Replaces the local rotation with angle degrees about Y. DEG_TO_RAD is PI/180, so 90 gives
     * about 1.5708 rad.
     */
    public static void setRotateNodeAroundYAxis(Node node, float angle) {
        final float angleInRadians = FastMath.DEG_TO_RAD * angle;
        final Quaternion quaternion = new Quaternion();
        quaternion.fromAngleNormalAxis(angleInRadians, Vector3f.UNIT_Y);
        node.setLocalRotation(quaternion);
    }

    /**
     * Unlike setRotateNodeAroundYAxis, this composes with the current local rotation through
     * Node.rotate, so two calls with 45 leave the node turned 90 degrees.
     */
    public static void rotateNodeAroundYAxis(Node node, float angle) {
        final float angleInRadians = FastMath.DEG_TO_RAD * angle;
        final Quaternion quaternion = new Quaternion();
        quaternion.fromAngleNormalAxis(angleInRadians, Vector3f.UNIT_Y);
        node.rotate(quaternion);
    }

    /**
     * fromAngleAxis normalizes the axis, so a non-unit axis such as (0, 2, 0) gives the same turn
     * as UNIT_Y; the turn is composed with the existing rotation.
     */
    public static void rotateNode(Node node, float angle, Vector3f axis) {
        final Quaternion quaternion = new Quaternion();
        final float angleInRadians = FastMath.DEG_TO_RAD * angle;
        quaternion.fromAngleAxis(angleInRadians, axis);
        node.rotate(quaternion);
    }

    /**
     * Treats axisComponent as a quaternion w component: angle = 2*acos(w), then times 180/PI. Example: w =
     * 0.7071 gives 2*0.7854 = 1.5708 rad, about 90 degrees. Results lie in 0..360; |w| > 1 gives
     * NaN.
     */
    public static float getNodeRotationInDegrees(Node node, float axisComponent) {
        final float radians = (float) Math.acos(axisComponent) * 2.0F;
        return radians * FastMath.RAD_TO_DEG;
    }

    @Override
    public void update() {
        // Forwards each update to whichever Player3D is held, including one set later through
        // setPlayer3D.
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

    /**
     * Only swaps the reference; the player node that the constructor attached to the root node
     * stays in the scene.
     */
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
