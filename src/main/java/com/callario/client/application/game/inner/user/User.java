package com.callario.client.application.game.inner.user;

import com.jme3.anim.AnimComposer;
import com.jme3.anim.SkinningControl;
import com.jme3.asset.AssetManager;
import com.jme3.material.Material;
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

/**
 * Builds the local player's avatar on construction: loads the animated model, nests it in two
 * nodes, attaches the catana to the right-hand bone and adds it all to the scene root.
 */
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

        final Node actor = new Node();
        final Spatial player2 = assetManager.loadModel("models/actor/deffka_with_animations.gltf");

        // The loaded model must be a Node whose first child carries both AnimComposer and
        // SkinningControl, or this cast or lookup fails. Playback starts on the "idle" action.
        AnimComposer composer = ((Node) player2).getChild(0).getControl(AnimComposer.class);
        composer.setCurrentAction("idle");

        // Unshaded ignores scene lighting, so the texture shows at full brightness.
        final Material material2 = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
        final Texture texture2 = assetManager.loadTexture("models/actor/actor-flip-vertical.png");
        material2.setTexture("ColorMap", texture2);
        player2.setMaterial(material2);

        actor.attachChild(player2);

        actor.setLocalTranslation(0, 0, 0);
        // Half a turn about Y inside actor; avatar1 above it stays unrotated.
        actor.rotate(0, (float) Math.PI, 0);

        final Node avatar1 = new Node();
        avatar1.attachChild(actor);

        player3D = new Player3D(avatar1, actor, composer);

        // WEAPON

        // catana
        catana = assetManager
                .loadModel("models/catana/catana.obj");
        final Material material3 = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
        final Texture texture3 = assetManager.loadTexture("models/catana/ruby.png");
        material3.setTexture("ColorMap", texture3);
        catana.setMaterial(material3);
        catana.rotate((float)Math.PI, 0, 0);

        final SkinningControl skinningControl = ((Node) player2).getChild(0).getControl(SkinningControl.class);
        skinningControl.getArmature();
        // Children of this node follow the named bone each frame, so the catana moves with the
        // hand animation. The bone name must exist in the model's armature.
        final Node attachmentsNode = skinningControl.getAttachmentsNode("mixamorig:RightHand");

        attachmentsNode.attachChild(catana);

        rootNode.attachChild(avatar1);

    }

    /**
     * Replaces the local rotation with angle degrees about Y. 0.017453292 is PI/180, so 90 gives
     * about 1.5708 rad.
     */
    public static void setRotateNodeAroundYAxis(Node point, float angle) {
        final float angleInRadians = 0.017453292F * angle;
        final Quaternion quaternion = new Quaternion();
        quaternion.fromAngleNormalAxis(angleInRadians, Vector3f.UNIT_Y);
        point.setLocalRotation(quaternion);
    }

    /**
     * Unlike the setter above, this composes with the current rotation, so repeated calls
     * accumulate.
     */
    public static void rotateNodeAroundYAxis(Node point, float angle) {
        final float angleInRadians = 0.017453292F * angle;
        final Quaternion quaternion = new Quaternion();
        quaternion.fromAngleNormalAxis(angleInRadians, Vector3f.UNIT_Y);
        point.rotate(quaternion);
    }

    /**
     * fromAngleAxis normalizes axis, so a non-unit axis is accepted.
     */
    public static void rotateNode(Node point, float angle, Vector3f axis) {
        final Quaternion quaternion = new Quaternion();
        final float angleInRadians = 0.017453292F * angle;
        quaternion.fromAngleAxis(angleInRadians, axis);
        point.rotate(quaternion);
    }

    /**
     * Treats uAxis as a quaternion w component: angle = 2*acos(w), then times 180/PI. Example: w =
     * 0.7071 gives 2*0.7854 = 1.5708 rad, about 90 degrees. Results lie in 0..360; |w| > 1 gives
     * NaN.
     */
    public static float getNodeRotationInDegrees(Node point, float uAxis) {
        point.getLocalRotation();
        final float radians = (float) Math.acos(uAxis) * 2.0F;
        final float degrees = radians * 57.295776F;

        return degrees;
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
