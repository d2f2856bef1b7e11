/*
 * Shows the player's experience as one white line of text on the GUI node. The text object is
 * built in the constructor from the resource manager's bitmap font, so the HudManager's game and
 * its resources must already exist when ExpHud is created. init attaches the text to the GUI node
 * and destroy detaches it. setExp may be called before init; it rewrites the text and resets its
 * fixed position.
 */
package com.callario.client.application.game.inner.hud.exp;

import com.jme3.font.BitmapCharacterSet;
import com.jme3.font.BitmapFont;
import com.jme3.font.BitmapText;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Node;
import com.callario.client.application.game.GameApplication;
import com.callario.client.application.game.inner.Game;
import com.callario.client.application.game.inner.hud.HudManager;
import com.callario.client.application.game.inner.resounce.ResourceManager;

import me.soldador.advanced.ini.Initer;
import me.soldador.advanced.util.UtilA;

import org.jetbrains.annotations.NotNull;

public class ExpHud implements Initer {


    @NotNull private final ExpHudManager expHudManager;
    /**
     * Created once and reused; setExp only changes its text and never replaces the object.
     */
    @NotNull private final BitmapText bitmapText;



    // constructor

    public ExpHud(@NotNull ExpHudManager expHudManager) {
        this.expHudManager = expHudManager;

        // Must run after expHudManager is assigned, because createBitmapText reaches the font
        // through it.
        this.bitmapText = createBitmapText();

        // for set in text "Опыт: 0"
        setExp(0);
    }



    // methods

    @Override
    public void init() {
        HudManager hudManager = expHudManager.getHudManager();
        Game game = hudManager.getGame();
        GameApplication gameApplication = game.getGameApplication();

        // The GUI node is drawn in screen space, so the text stays in place whatever the camera
        // does.
        Node guiNode = gameApplication.getGuiNode();
        guiNode.attachChild(bitmapText);
    }

    @Override
    public void destroy() {
        HudManager hudManager = expHudManager.getHudManager();
        Game game = hudManager.getGame();
        GameApplication gameApplication = game.getGameApplication();

        Node guiNode = gameApplication.getGuiNode();
        guiNode.detachChild(bitmapText);
    }

    // This method creates a white text object with the font from the resource manager
    private BitmapText createBitmapText() {
        HudManager hudManager = expHudManager.getHudManager();
        Game game = hudManager.getGame();
        ResourceManager resourceManager = game.getResourceManager();
        BitmapFont bitmapFont = resourceManager.getBitmapFont();
        BitmapCharacterSet bitmapCharacterSet = bitmapFont.getCharSet();
        int renderedSize = bitmapCharacterSet.getRenderedSize();

        // create bitmap text
        BitmapText bitmapText = new BitmapText(bitmapFont);
        // Uses the font's own rendered size, so the glyphs draw at the size they were generated
        // and are not scaled.
        bitmapText.setSize(renderedSize);

        // set white color
        ColorRGBA colorRGBA = new ColorRGBA(1.0f, 1.0f, 1.0f, 1.0f);
        bitmapText.setColor(colorRGBA);

        return bitmapText;
    }

    // This method places the text near the bottom left corner of the screen
    private void updateTextPosition() {
        // On the jME GUI node the origin is the bottom left and BitmapText hangs down from its
        // translation, so the text's top edge sits 38 pixels above the screen bottom and 16 pixels
        // from the left.
        bitmapText.setLocalTranslation(16.0f, 38.0f, 0.0f);
    }

    // This method set a exp to text object
    public void setExp(int exp) {
        // set text
        bitmapText.setText("Опыт: " + UtilA.number(exp));

        // set position
        updateTextPosition();
    }



    // getters

    @NotNull
    public ExpHudManager getExpHudManager() {
        return expHudManager;
    }
}
