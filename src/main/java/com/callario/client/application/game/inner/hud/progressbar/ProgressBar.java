/*
 * Draws a horizontal HUD progress bar on the GUI node, made of a background picture stretched to
 * the bar width, a filler picture whose width follows a clamped 0..1 value, and a centred text
 * label. The constructor loads both pictures and builds the ProgressValue and ProgressText
 * helpers, which read this bar's fields back through its getters. init attaches the bar node to
 * the GUI node before the helpers attach their own parts, and destroy undoes this in reverse
 * order. Each frame simpleUpdate resizes the filler from the current value, so a value change
 * shows only after the next update.
 */
package com.callario.client.application.game.inner.hud.progressbar;

import com.jme3.asset.AssetManager;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.ui.Picture;
import com.callario.client.application.game.GameApplication;
import com.callario.client.application.game.SimpleUpdatable;
import com.callario.client.application.game.inner.hud.HudManager;
import com.callario.client.application.game.inner.util.ImageUtil;

import java.io.File;

import me.soldador.advanced.ini.Initer;

import org.jetbrains.annotations.NotNull;

public class ProgressBar implements Initer, SimpleUpdatable {
    @NotNull
    private final HudManager hudManager;

    @NotNull
    private final Node guiNode;
    @NotNull
    private final Node progressBarNode;

    private final float heightInPixels;
    private final float widthInPixels;

    @NotNull
    private final Picture backgroundPicture;
    @NotNull
    private final Picture fillerPicture;

    @NotNull
    private final ProgressValue progressValue;

    @NotNull
    private final ProgressText progressText;

    public ProgressBar(@NotNull HudManager hudManager, float widthInPixels, float heightInPixels) {
        // Assigned first because ProgressText's constructor reaches the resource manager through
        // getHudManager while this constructor is still running.
        this.hudManager = hudManager;

        guiNode = GameApplication.instance.getGuiNode();
        AssetManager assetManager = GameApplication.instance.getAssetManager();

        progressBarNode = new Node();

        // Width and height must be set before the helpers are built, because setText below centres
        // the label using these sizes.
        this.widthInPixels = widthInPixels;
        this.heightInPixels = heightInPixels;

        backgroundPicture = ImageUtil.loadPicture(assetManager, new File("assets/images/progress-bar/background.png"));
        fillerPicture = ImageUtil.loadPicture(assetManager, new File("assets/images/progress-bar/filler.png"));

        progressValue = new ProgressValue(this);
        progressText = new ProgressText(this);

        // Only the background is sized here; the filler's width is recomputed every frame in
        // simpleUpdate.
        backgroundPicture.setWidth(this.widthInPixels);

        progressBarNode.attachChild(backgroundPicture);
        progressBarNode.attachChild(fillerPicture);

        // Starts the bar at 10/100, so the filler is drawn at a tenth of the width, for example 20
        // pixels on a 200-pixel bar.
        progressValue.setValue(10, 100);
        progressText.setText("привет 123 sdj sdkh ss dkd sks d");
    }

    @Override
    public void init() {
        // The bar node goes onto the GUI node first, so the helpers attach their children to a
        // node that is already in the scene.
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
        // The value stays in 0..1, so the filler spans from nothing to the full bar width; a value
        // of 0.5 on a 300-pixel bar gives 150 pixels.
        fillerPicture.setWidth(widthInPixels * progressValue.getValue());
    }

    public void setXPosition(float offsetInPixels) {
        // getLocalTranslation returns the node's own vector, and setX changes it in place;
        // setLocalTranslation reapplies it, so y and z keep their current values.
        Vector3f localTranslation = progressBarNode.getLocalTranslation();
        progressBarNode.setLocalTranslation(localTranslation.setX(offsetInPixels));
    }

    public void setYPosition(float offsetInPixels) {
        Vector3f localTranslation = progressBarNode.getLocalTranslation();
        progressBarNode.setLocalTranslation(localTranslation.setY(offsetInPixels));
    }

    public void setPosition(float offsetInPixelsX, float offsetInPixelsY) {
        setXPosition(offsetInPixelsX);
        setYPosition(offsetInPixelsY);
    }

    public void moveXPosition(float offsetInPixelsToMove) {
        // Moves the bar relative to where it is now, unlike setXPosition, which places it at an
        // absolute offset.
        progressBarNode.move(offsetInPixelsToMove, 0, 0);
    }

    public void moveYPosition(float offsetInPixelsToMove) {
        progressBarNode.move(0, offsetInPixelsToMove, 0);
    }

    public void movePosition(float offsetInPixelsToMoveX, float offsetInPixelsToMoveY) {
        progressBarNode.move(offsetInPixelsToMoveX, offsetInPixelsToMoveY, 0);
    }

    @NotNull
    public HudManager getHudManager() {
        return hudManager;
    }

    @NotNull
    public Node getGuiNode() {
        return guiNode;
    }

    @NotNull
    public Node getProgressBarNode() {
        return progressBarNode;
    }

    public float getHeightInPixels() {
        return heightInPixels;
    }

    public float getWidthInPixels() {
        return widthInPixels;
    }

    @NotNull
    public Picture getBackgroundPicture() {
        return backgroundPicture;
    }

    @NotNull
    public Picture getFillerPicture() {
        return fillerPicture;
    }

    @NotNull
    public ProgressValue getProgressValue() {
        return progressValue;
    }

    @NotNull
    public ProgressText getProgressText() {
        return progressText;
    }
}
