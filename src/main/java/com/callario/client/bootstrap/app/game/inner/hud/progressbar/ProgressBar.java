/*
 * Draws a horizontal progress bar on the GUI node: a background picture, a filler picture and a
 * text label, all under one node. The constructor loads the images and sets a starting value and
 * text. init attaches the node to the GUI and destroy removes it. Each simpleUpdate resizes the
 * filler to the full width times the current fraction. The position methods either set or shift
 * the whole node, so the pictures and label move together.
 */
package com.callario.client.bootstrap.app.game.inner.hud.progressbar;

import com.jme3.asset.AssetManager;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;
import com.jme3.ui.Picture;
import com.callario.client.bootstrap.app.game.GameApplication;
import com.callario.client.bootstrap.app.game.SimpleUpdatable;
import com.callario.client.bootstrap.app.game.inner.hud.HudManager;
import com.callario.client.bootstrap.app.game.inner.util.ImageUtil;

import java.io.File;

import lombok.Getter;

import me.soldador.advanced.ini.Initer;

import org.jetbrains.annotations.NotNull;

@Getter
public class ProgressBar implements Initer, SimpleUpdatable {

    private final @NotNull HudManager hudManager;
    private final @NotNull Node guiNode;
    private final @NotNull Node progressBarNode;
    /**
     * Not applied to the pictures here; ProgressText reads it to centre the label vertically.
     */
    private final float heightInPixels;
    private final float widthInPixels;
    private final @NotNull Picture backgroundPicture;
    private final @NotNull Picture fillerPicture;
    private final @NotNull ProgressValue progressValue;
    private final @NotNull ProgressText progressText;

    public ProgressBar(@NotNull HudManager hudManager, float widthInPixels, float heightInPixels) {
        this.hudManager = hudManager;
        this.guiNode = GameApplication.instance.getGuiNode();
        AssetManager assetManager = GameApplication.instance.getAssetManager();
        this.progressBarNode = new Node();
        this.widthInPixels = widthInPixels;
        this.heightInPixels = heightInPixels;
        this.backgroundPicture = ImageUtil.loadPicture(assetManager, new File("assets/images/progress-bar/background.png"));
        this.fillerPicture = ImageUtil.loadPicture(assetManager, new File("assets/images/progress-bar/filler.png"));
        this.progressValue = new ProgressValue(this);
        this.progressText = new ProgressText(this);

        // Only the background gets a fixed width; the filler's width is recomputed every frame in
        // simpleUpdate.
        backgroundPicture.setWidth(this.widthInPixels);

        progressBarNode.attachChild(backgroundPicture);
        progressBarNode.attachChild(fillerPicture);

        // 10 of 100 gives a fraction of 0.1, so after the first update the filler is one tenth of
        // the width.
        progressValue.setValue(10, 100);
        // setText also centres the label using the measured width of this string.
        progressText.setText("привет 123 sdj sdkh ss dkd sks d");
    }

    @Override
    public void init() {
        // The bar node goes onto the GUI first, then ProgressText.init attaches the label to the
        // bar node.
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
        // With a width of 200 and a value of 0.1 the filler is 20 pixels wide. A value change
        // shows on the next frame.
        fillerPicture.setWidth(widthInPixels * progressValue.getValue());
    }

    public void setXPosition(float offsetInPixels) {
        Vector3f localTranslation = progressBarNode.getLocalTranslation();
        // Vector3f.setX changes the vector in place and returns it, so Y and Z are kept. Passing
        // the vector back to setLocalTranslation makes the node refresh its transform.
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
        // move adds to the current translation, unlike the set methods, which replace one
        // coordinate.
        progressBarNode.move(offsetInPixelsToMove, 0, 0);
    }

    public void moveYPosition(float offsetInPixelsToMove) {
        progressBarNode.move(0, offsetInPixelsToMove, 0);
    }

    public void movePosition(float offsetInPixelsToMoveX, float offsetInPixelsToMoveY) {
        progressBarNode.move(offsetInPixelsToMoveX, offsetInPixelsToMoveY, 0);
    }

}
