/*
 * Keeps a text label on the 2D GUI layer over a 3D spatial. The constructor loads a bitmap font,
 * creates the label at the font's rendered size in opaque white, names it with a random UUID and
 * attaches it to the GUI node. Each update moves the label to the spatial's screen projection. The
 * text and colour can be changed at any time.
 */
package com.callario.client.bootstrap.app.game.inner.util;

import com.jme3.asset.AssetManager;
import com.jme3.font.BitmapCharacterSet;
import com.jme3.font.BitmapFont;
import com.jme3.font.BitmapText;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import com.jme3.renderer.Camera;
import com.jme3.scene.Node;
import com.jme3.scene.Spatial;
import com.callario.client.bootstrap.app.game.GameApplication;
import com.callario.client.bootstrap.app.game.Updatable;

import java.util.UUID;

public class Attached2DText implements Updatable {
    private final String id;
    
    private final Spatial spatial;
    
    private final BitmapFont bitmapFont;

    private final BitmapText bitmapText;

    private ColorRGBA colorRGBA;
    
    private String text;

    public Attached2DText(Spatial spatial, String text) {
        AssetManager assetManager = GameApplication.instance.getAssetManager();
        Node guiNode = GameApplication.instance.getGuiNode();
        
        // The random id becomes the label's node name, which update uses to find it again under
        // the GUI node.
        this.id = UUID.randomUUID().toString();
        this.spatial = spatial;
        this.bitmapFont = assetManager.loadFont("fonts/RoundedMplus1cBold/RoundedMplus1cBold.fnt");

        this.bitmapText = new BitmapText(bitmapFont, false);
        this.bitmapText.setName(id);

        BitmapCharacterSet bitmapCharacterSet = bitmapFont.getCharSet();
        int renderedSize = bitmapCharacterSet.getRenderedSize();
        this.bitmapText.setSize(renderedSize);
        this.text = text;
        this.bitmapText.setText(this.text);
        
        this.colorRGBA = new ColorRGBA(1f,1f,1f,1f);
        this.bitmapText.setColor(colorRGBA);

        guiNode.attachChild(bitmapText);
    }

    @Override
    public void update() {
        Node guiNode = GameApplication.instance.getGuiNode();
        Camera camera = GameApplication.instance.getCamera();

        // The lookup by name returns null if the label was detached from the GUI node, and the
        // next step then fails.
        Spatial guiSpatial = guiNode.getChild(this.id);

        // The spatial's local translation is projected as if it were a world position, so the two
        // agree only while its parent adds no transform. The projected x and y are screen pixels
        // from the bottom-left corner.
        Vector3f localTranslation = spatial.getLocalTranslation();
        Vector3f screenCoordinatesOfSpatial = camera.getScreenCoordinates(localTranslation);
        guiSpatial.setLocalTranslation(screenCoordinatesOfSpatial);
    }

    public void setText(String text) {
        this.text = text;
        this.bitmapText.setText(this.text);
    }

    public void setColorRGBA(ColorRGBA colorRGBA) {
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
