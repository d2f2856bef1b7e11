/*
 * Shows a 2D text label in the GUI layer that follows a 3D spatial on screen. The constructor
 * loads a bitmap font, builds a white BitmapText named with a random UUID, and attaches it to the
 * Application's GUI node. Each update finds the label again by that name, projects the spatial's
 * translation through the camera to screen coordinates, and moves the label there. Changes to text
 * and color go straight to the BitmapText.
 */
package com.callario.client.application.game.util;

import com.jme3.asset.AssetManager;
import com.jme3.font.BitmapCharacterSet;
import com.jme3.font.BitmapFont;
import com.jme3.font.BitmapText;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.callario.client.application.Application;
import com.callario.client.application.game.Updatable;

import java.util.UUID;

public class Attached2DText implements Updatable {

    /**
     * A random UUID name lets update pick out this label among other GUI children when several
     * labels exist.
     */
    private final String id;

    private final Spatial spatial;

    private final BitmapFont bitmapFont;
    private final BitmapText bitmapText;

    private ColorRGBA colorRGBA;

    private String text;

    public Attached2DText(final Spatial spatial, final String text) {

        final AssetManager assetManager = Application.instance.getAssetManager();
        final Node guiNode = Application.instance.getGuiNode();

        this.id                 = UUID.randomUUID().toString();
        this.spatial            = spatial;
        this.bitmapFont         = assetManager.loadFont("fonts/RoundedMplus1cBold/RoundedMplus1cBold.fnt");
        this.bitmapText         = new BitmapText(this.bitmapFont, false);

        this.bitmapText.setName(this.id);

        final BitmapCharacterSet   bitmapCharacterSet = this.bitmapFont.getCharSet();
        final int                  renderedSize       = bitmapCharacterSet.getRenderedSize();

        // Uses the font's native rendered size, so glyphs are drawn at their designed scale.
        this.bitmapText.setSize(renderedSize);
        this.text = text;
        this.bitmapText.setText(this.text);
        // Default color is opaque white.
        this.colorRGBA = new ColorRGBA(1.0f, 1.0f, 1.0f, 1.0f);
        this.bitmapText.setColor(this.colorRGBA); // Set the font color
        guiNode.attachChild(this.bitmapText);
    }

    @Override
    public void update() {

        final Node    guiNode  = Application.instance.getGuiNode();
        final Camera  camera   = Application.instance.getCamera();
        // Found by name, not through the bitmapText field; if the label has been detached from
        // guiNode, getChild returns null and the next setLocalTranslation throws.
        final Spatial guiSpatial = guiNode.getChild(this.id);
        // Projects the spatial's local translation, that is, its position relative to its parent.
        final Vector3f location = this.spatial.getLocalTranslation();
        // The result holds x and y in pixels plus a depth in z, and all three are copied into the
        // label's translation.
        final Vector3f coordinates = camera.getScreenCoordinates(location);
        guiSpatial.setLocalTranslation(coordinates);
    }

    public void setText(final String text) {
        this.text = text;
        this.bitmapText.setText(this.text);
    }

    public void setColorRGBA(final ColorRGBA colorRGBA) {
        this.colorRGBA = colorRGBA;
        this.bitmapText.setColor(this.colorRGBA);
    }

    public String getId() {
        return id;
    }

    public Spatial getSpatial() {
        return spatial;
    }

    public BitmapFont getBitmapFont() {
        return bitmapFont;
    }

    public BitmapText getBitmapText() {
        return bitmapText;
    }

    public ColorRGBA getColorRGBA() {
        return colorRGBA;
    }

    public String getText() {
        return text;
    }
}
