/*
 * Maintains the label drawn over a progress bar: a white bitmap text in the game's shared font at
 * its rendered size. init attaches it to the bar's node and destroy detaches it. setText stores
 * the string, updates the bitmap text and recentres it within the bar's width and height.
 * simpleUpdate does nothing.
 */
package com.callario.client.bootstrap.app.game.inner.hud.progressbar;

import com.jme3.font.BitmapCharacterSet;
import com.jme3.font.BitmapFont;
import com.jme3.font.BitmapText;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Node;
import com.callario.client.bootstrap.app.game.SimpleUpdatable;
import com.callario.client.bootstrap.app.game.inner.Game;
import com.callario.client.bootstrap.app.game.inner.hud.HudManager;
import com.callario.client.bootstrap.app.game.inner.resounce.ResourceManager;

import lombok.Getter;

import me.soldador.advanced.ini.Initer;

import org.jetbrains.annotations.NotNull;

@Getter
public class ProgressText implements Initer, SimpleUpdatable {

    private final @NotNull ProgressBar progressBar;
    private final @NotNull BitmapText bitmapText;
    private @NotNull String text;

    public ProgressText(@NotNull ProgressBar progressBar) {
        this.progressBar = progressBar;
        this.text = "";
        // Built after text is set to empty, because createBitmapText reads this.text.
        this.bitmapText = createBitmapText();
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

    private BitmapText createBitmapText() {
        HudManager hudManager = progressBar.getHudManager();
        Game game = hudManager.getGame();
        ResourceManager resourceManager = game.getResourceManager();
        BitmapFont bitmapFont = resourceManager.getBitmapFont();
        BitmapCharacterSet bitmapCharacterSet = bitmapFont.getCharSet();
        // The rendered size is the size the font's glyphs were made at, so the text is drawn at
        // that size and not scaled.
        int renderedSize = bitmapCharacterSet.getRenderedSize();
        BitmapText bitmapText = new BitmapText(bitmapFont);
        bitmapText.setSize(renderedSize);
        bitmapText.setText(this.text);
        // Opaque white: red, green, blue and alpha are all 1.
        ColorRGBA colorRGBA = new ColorRGBA(1, 1, 1, 1);
        bitmapText.setColor(colorRGBA);
        return bitmapText;
    }

    // centres the text in the bar; the text's origin is its top-left corner
    private void updateTextPosition() {
        float progressBarWidthInPixels = progressBar.getWidthInPixels();
        float progressBarHeightInPixels = progressBar.getHeightInPixels();
        float bitmapTextWidthInPixels = bitmapText.getLineWidth();
        float bitmapTextHeightInPixels = bitmapText.getHeight();
        // For a bar 200 wide and text 80 wide, x is 100 − 40 = 60. For a bar 20 tall and text 16
        // tall, y is 10 + 8 = 18, so the text's top edge sits 8 pixels above the middle of the
        // bar.
        float x = progressBarWidthInPixels / 2F - bitmapTextWidthInPixels / 2F;
        float y = progressBarHeightInPixels / 2F + bitmapTextHeightInPixels / 2F;
        bitmapText.setLocalTranslation(x, y, 0);
    }

    public void setText(@NotNull String text) {
        // The field is kept in step with the bitmap text so the getter returns what is shown.
        this.text = text;
        bitmapText.setText(text);
        // The string is set first because the position uses the new line width.
        updateTextPosition();
    }

}
