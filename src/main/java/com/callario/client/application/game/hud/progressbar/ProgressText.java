/*
 * White bitmap-text label centred on a progress bar. The constructor builds the text with the
 * game's shared font at that font's rendered size. init attaches it to the bar's node and destroy
 * removes it. setText stores the string, updates the text and recentres it from the bar's size and
 * the text's measured size; simpleUpdate does nothing.
 */
package com.callario.client.application.game.hud.progressbar;

import com.jme3.font.BitmapCharacterSet;
import com.jme3.font.BitmapFont;
import com.jme3.font.BitmapText;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Node;
import com.callario.client.application.SimpleUpdatable;
import com.callario.client.application.game.Game;
import com.callario.client.application.game.hud.HudManager;
import com.callario.client.application.game.resounce.ResourceManager;

import me.soldador.advanced.ini.Initer;

import org.jetbrains.annotations.NotNull;

public class ProgressText implements Initer, SimpleUpdatable {

    private final @NotNull ProgressBar progressBar;
    private @NotNull String text;
    private final @NotNull BitmapText bitmapText;

    public ProgressText(@NotNull ProgressBar progressBar) {
        this.progressBar = progressBar;

        // Set before createBitmapText, which copies this field into the new text, so the label
        // starts empty and is not positioned until setText.
        text = "";
        bitmapText = createBitmapText();
    }


    @Override
    public void init() {

        Node progressBarNode = progressBar.getProgressBarNode();
        progressBarNode.attachChild(bitmapText);
    }

    @Override
    public void destroy() {
        Node progressBarNode = progressBar.getProgressBarNode();
        progressBarNode.detachChild(bitmapText);
    }

    @Override
    public void simpleUpdate(float tpf) {

    }


    /**
     * Reaches the font through progressBar, so the bar's HUD manager and game must be available
     * while the constructor runs.
     */
    private BitmapText createBitmapText() {

        //game
        HudManager hudManager = progressBar.getHudManager();
        Game game = hudManager.getGame();
        ResourceManager resourceManager = game.getResourceManager();
        BitmapFont bitmapFont = resourceManager.getBitmapFont();

        //bitmap font
        BitmapCharacterSet bitmapCharacterSet = bitmapFont.getCharSet();
        int renderedSize = bitmapCharacterSet.getRenderedSize();
        // Using the font's rendered size draws glyphs at the scale the font was built for, with no
        // scaling.
        int fontSize = renderedSize;

        //bitmap text
        BitmapText bitmapText = new BitmapText(bitmapFont);
        bitmapText.setSize(fontSize);
        bitmapText.setText(text);

        //color
        ColorRGBA colorRGBA = new ColorRGBA(1.0f, 1.0f, 1.0f, 1.0f);
        bitmapText.setColor(colorRGBA);

        return bitmapText;
    }

    private void updateTextPosition() {

        //progress bar
        float progressBarWidthInPixels = progressBar.getWidthInPixels();
        float progressBarHeightInPixels = progressBar.getHeightInPixels();

        //text
        float bitmapTextWidthInPixels = bitmapText.getLineWidth();
        float bitmapTextHeightInPixels = bitmapText.getHeight();

        //make text on center of progress bar (x+y axis)
        float x = progressBarWidthInPixels/2 - bitmapTextWidthInPixels/2;
        // BitmapText is placed by its top-left corner and extends downward, so half its height is
        // added; a 200 by 20 bar with text 80 by 10 gives x = 60 and y = 15.
        float y = progressBarHeightInPixels/2 + bitmapTextHeightInPixels/2;

        //set bitmap text origin (coordinates)
        bitmapText.setLocalTranslation(x, y, 0);
    }

    public void setText(@NotNull String text) {
        this.text = text;
        bitmapText.setText(text);
        // Recentred on each change because the line width depends on the text.
        updateTextPosition();
    }

    public @NotNull ProgressBar getProgressBar() {
        return progressBar;
    }

    public @NotNull String getText() {
        return text;
    }

}
