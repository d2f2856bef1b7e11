/*
 * Keeps a screen-space text label positioned over a 3D spatial. The constructor creates a
 * BitmapText at the font's native size, names it with a random UUID and attaches it to the GUI
 * node; each update finds the label by that name and moves it to the camera projection of the
 * spatial's position. The setters write text and colour straight through to the BitmapText, so
 * changes show on the next frame.
 */
package com.callario.client.application.game.inner.util;

import com.jme3.asset.AssetManager;
import com.jme3.font.BitmapCharacterSet;
import com.jme3.font.BitmapFont;
import com.jme3.font.BitmapText;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.callario.client.application.game.GameApplication;
import com.callario.client.application.game.Updatable;

import java.util.UUID;

public class Attached2DText implements Updatable {

    /**
     * The random UUID name is how update finds the label again on the GUI node.
     */
    private final String id;
    private final Spatial spatial;
    private final BitmapFont bitmapFont;
    private final BitmapText bitmapText;
    private ColorRGBA colorRGBA;
    private String text;

    public Attached2DText(Spatial spatial, String text) {
        final AssetManager assetManager = GameApplication.instance.getAssetManager();
        final Node guiNode = GameApplication.instance.getGuiNode();

        id = UUID.randomUUID().toString();
        this.spatial = spatial;
        bitmapFont = assetManager.loadFont("fonts/RoundedMplus1cBold/RoundedMplus1cBold.fnt");
        bitmapText = new BitmapText(bitmapFont, false);
        bitmapText.setName(id);
        final BitmapCharacterSet bitmapCharacterSet = bitmapFont.getCharSet();
        final int renderedSize = bitmapCharacterSet.getRenderedSize();
        // Using the font's rendered size draws glyphs at the scale they were rasterised at.
        bitmapText.setSize(renderedSize);
        this.text = text;
        bitmapText.setText(this.text);
        // Starts opaque white.
        bitmapText.setColor(colorRGBA = new ColorRGBA(1f, 1f, 1f, 1f));

        guiNode.attachChild(bitmapText);
    }

    @Override
    public void update() {
        final Node guiNode = GameApplication.instance.getGuiNode();
        final Camera camera = GameApplication.instance.getCamera();
        // If the label has been detached from the GUI node, getChild returns null and the next
        // lines throw.
        final Spatial guiSpatial = guiNode.getChild(id);
        final Vector3f localTranslation = this.spatial.getLocalTranslation();
        // The local translation is projected as if it were a world position; the result holds
        // pixel x and y, with depth in z.
        final Vector3f screenCoordinatesOfSpatial = camera.getScreenCoordinates(localTranslation);
        guiSpatial.setLocalTranslation(screenCoordinatesOfSpatial);
    }

    public void setText(String text) {
        this.text = text;
        bitmapText.setText(this.text);
    }

    /**
     * The given object is stored and applied as it is.
     */
    public void setColorRGBA(ColorRGBA colorRGBA) {
        this.colorRGBA = colorRGBA;
        bitmapText.setColor(this.colorRGBA);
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
