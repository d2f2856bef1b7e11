/*
 * On-screen bar for the GUI node: a background picture and a filler picture sit under a private
 * node, together with a ProgressValue fraction and a ProgressText label. The constructor builds
 * and attaches everything to the private node only. init then hangs that node on the GUI node and
 * starts the value and text, and destroy undoes this in reverse order. Each simpleUpdate resizes
 * the filler to the current fraction of the full width, and the set and move methods position the
 * whole bar by shifting its node.
 */
package com.callario.client.application.game.hud.progressbar;

import com.jme3.asset.AssetManager;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.ui.Picture;
import com.callario.client.application.Application;
import com.callario.client.application.SimpleUpdatable;
import com.callario.client.application.game.hud.HudManager;
import com.callario.client.application.game.util.ImageUtil;

import java.io.File;

import me.soldador.advanced.ini.Initer;

import org.jetbrains.annotations.NotNull;

public class ProgressBar implements Initer, SimpleUpdatable {

    private final @NotNull HudManager hudManager;
    private final @NotNull Node guiNode;
    private final @NotNull Node progressBarNode;

    private final float heightInPixels;
    private final float widthInPixels;
    private final @NotNull Picture backgroundPicture;
    private final @NotNull Picture fillerPicture;
    private final @NotNull ProgressValue progressValue;
    private final @NotNull ProgressText progressText;

    public ProgressBar(@NotNull HudManager hudManager, float widthInPixels, float heightInPixels) {
        this.hudManager = hudManager;

        Application application = Application.instance;
        guiNode = application.getGuiNode();
        AssetManager assetManager = application.getAssetManager();

        //node for childs
        progressBarNode = new Node();


        //width and height
        this.widthInPixels = widthInPixels;
        // Height is not applied to either picture here; ProgressText reads it to centre its label
        // vertically.
        this.heightInPixels = heightInPixels;

        //progress bar pictures
        backgroundPicture = ImageUtil.loadPicture(assetManager, new File("assets/images/progress-bar/background.png"));
        fillerPicture = ImageUtil.loadPicture(assetManager, new File("assets/images/progress-bar/filler.png"));

        //progress value and text
        progressValue = new ProgressValue(this);
        // Built after width and height are stored, because the text centres itself from them when
        // setText runs below.
        progressText = new ProgressText(this);


        //init picture width
        backgroundPicture.setWidth(this.widthInPixels);

        //attach pictures to progress bar node
        progressBarNode.attachChild(backgroundPicture);
        progressBarNode.attachChild(fillerPicture);


        //progress value and text setup
        progressValue.setValue(10, 100);
        // 10 of 100 is a fraction of 0.1, so the filler shows a tenth of the width until another
        // value is set.
        progressText.setText("привет 123 sdj sdkh ss dkd sks d");
    }

    @Override
    public void init() {

        guiNode.attachChild(progressBarNode);

        progressValue.init();
        progressText.init();
    }

    @Override
    public void destroy() {

        progressText.destroy();
        progressValue.destroy();

        guiNode.detachChild(progressBarNode);
    }

    @Override
    public void simpleUpdate(float tpf) {

        progressText.simpleUpdate(tpf);
        progressValue.simpleUpdate(tpf);

        //update progress bar (filler) width
        fillerPicture.setWidth(widthInPixels * progressValue.getValue());

    }

    public void setXPosition(float offsetInPixels) {
        Vector3f localTranslation = progressBarNode.getLocalTranslation();
        // getLocalTranslation returns the node's own vector, which setX changes in place; passing
        // it back through setLocalTranslation makes the node register the change.
        progressBarNode.setLocalTranslation(localTranslation.setX(offsetInPixels));
    }

    public void setYPosition(float offsetInPixels) {
        Vector3f localTranslation = progressBarNode.getLocalTranslation();
        progressBarNode.setLocalTranslation(localTranslation.setY(offsetInPixels));
    }

    /**
     * Sets absolute offsets, unlike the move methods, which add to the current position.
     */
    public void setPosition(float offsetInPixelsX, float offsetInPixelsY) {
        setXPosition(offsetInPixelsX);
        setYPosition(offsetInPixelsY);
    }

    public void moveXPosition(float offsetInPixelsToMove) {
        // Adds to the current translation and leaves y and z unchanged.
        progressBarNode.move(offsetInPixelsToMove, 0, 0);
    }

    public void moveYPosition(float offsetInPixelsToMove) {
        progressBarNode.move(0, offsetInPixelsToMove, 0);
    }

    public void movePosition(float offsetInPixelsToMoveX, float offsetInPixelsToMoveY) {
        progressBarNode.move(offsetInPixelsToMoveX, offsetInPixelsToMoveY, 0);
    }

    public @NotNull HudManager getHudManager() {
        return hudManager;
    }

    public @NotNull Node getGuiNode() {
        return guiNode;
    }

    public @NotNull Node getProgressBarNode() {
        return progressBarNode;
    }

    public float getHeightInPixels() {
        return heightInPixels;
    }

    public float getWidthInPixels() {
        return widthInPixels;
    }

    public @NotNull Picture getBackgroundPicture() {
        return backgroundPicture;
    }

    public @NotNull Picture getFillerPicture() {
        return fillerPicture;
    }

    public @NotNull ProgressValue getProgressValue() {
        return progressValue;
    }

    public @NotNull ProgressText getProgressText() {
        return progressText;
    }
}
