/*
 * Shows a single line of white text centred on its progress bar. The constructor builds the
 * BitmapText from the font held by the game's resource manager, which it reaches through the bar's
 * HUD manager. init and destroy attach and detach the text on the bar node. setText swaps the
 * string and re-centres it using the bar size and the measured size of the new text.
 */
package com.callario.client.application.game.inner.hud.progressbar;

import com.jme3.font.BitmapCharacterSet;
import com.jme3.font.BitmapFont;
import com.jme3.font.BitmapText;
import com.jme3.math.ColorRGBA;
import com.jme3.scene.Node;
import com.callario.client.application.game.SimpleUpdatable;
import com.callario.client.application.game.inner.Game;
import com.callario.client.application.game.inner.hud.HudManager;
import com.callario.client.application.game.inner.resounce.ResourceManager;

import me.soldador.advanced.ini.Initer;

import org.jetbrains.annotations.NotNull;

public class ProgressText implements Initer, SimpleUpdatable {
    @NotNull
    private final ProgressBar progressBar;

    @NotNull
    private final BitmapText bitmapText;

    @NotNull
    private String text;

    public ProgressText(@NotNull ProgressBar progressBar) {
        this.progressBar = progressBar;

        // Set before createBitmapText runs, since that method writes this field into the new text.
        this.text = "";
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
        //nothing yet
    }

    private @NotNull BitmapText createBitmapText() {
        HudManager hudManager = progressBar.getHudManager();
        Game game = hudManager.getGame();
        ResourceManager resourceManager = game.getResourceManager();

        BitmapFont bitmapFont = resourceManager.getBitmapFont();
        BitmapCharacterSet bitmapCharacterSet = bitmapFont.getCharSet();
        // Drawing at the character set's rendered size shows the glyphs at the scale the font was
        // generated for.
        int renderedSize = bitmapCharacterSet.getRenderedSize();

        BitmapText bitmapText = new BitmapText(bitmapFont);
        bitmapText.setSize(renderedSize);
        bitmapText.setText(text);

        ColorRGBA colorRGBA = new ColorRGBA(1f, 1f, 1f, 1f);
        bitmapText.setColor(colorRGBA);

        return bitmapText;
    }

    private void updateTextPosition() {
        float progressBarWidthInPixels = progressBar.getWidthInPixels();
        float progressBarHeightInPixels = progressBar.getHeightInPixels();

        float bitmapTextWidthInPixels = bitmapText.getLineWidth();
        float bitmapTextHeightInPixels = bitmapText.getHeight();

        // Centres the text. For a 200x20 bar and text 80 wide and 16 high, x = 100 - 40 = 60 and y
        // = 10 + 8 = 18. y adds half the height because BitmapText hangs down from its local
        // translation.
        float x = (progressBarWidthInPixels / 2f) - (bitmapTextWidthInPixels / 2f);
        float y = (progressBarHeightInPixels / 2f) + (bitmapTextHeightInPixels / 2f);

        bitmapText.setLocalTranslation(x, y, 0);
    }

    public void setText(@NotNull String text) {
        this.text = text;
        bitmapText.setText(text);
        // Re-centring must come after setText, because the line width and height are measured from
        // the new string.
        updateTextPosition();
    }

    @NotNull
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    @NotNull
    public String getText() {
        return text;
    }
}
