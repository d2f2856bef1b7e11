/*
 * Loads the shared font, the flower texture, an unshaded flower material and the blue petal model
 * once in its constructor, then creates a SoundResourceManager with itself as owner. All loading
 * uses Application.instance's AssetManager, so that instance must already exist when this is
 * constructed. init() and destroy() only forward to the sound manager; the visual assets stay in
 * final fields and are handed out through getters.
 */
package com.callario.client.application.game.resounce;

import com.jme3.asset.AssetManager;
import com.jme3.font.BitmapFont;
import com.jme3.material.Material;
import com.jme3.scene.Spatial;
import com.jme3.texture.Texture;
import com.callario.client.application.Application;
import com.callario.client.application.game.Game;

import me.soldador.advanced.ini.Initer;

import org.jetbrains.annotations.NotNull;

public class ResourceManager implements Initer {

    @NotNull
    private final Game game;

    @NotNull
    private final BitmapFont bitmapFont;

    @NotNull
    private final Texture flowerTexture;

    @NotNull
    private final Material flowerMaterial;

    @NotNull
    private final Spatial bluePetaliumSpatial;

    @NotNull
    private final SoundResourceManager soundResourceManager;

    public ResourceManager(@NotNull Game game) {
        this.game = game;

        AssetManager assetManager = Application.instance.getAssetManager();
        this.bitmapFont = assetManager.loadFont("fonts/RoundedMplus1cBold/RoundedMplus1cBold.fnt");
        // Text drawn with this font is laid out left to right.
        bitmapFont.setRightToLeft(false);

        this.flowerTexture = assetManager.loadTexture("models/flower/texture.png");
        this.flowerMaterial = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
        // An unshaded material ignores scene lighting, so the texture in ColorMap is shown with
        // its own colors.
        flowerMaterial.setTexture("ColorMap", flowerTexture);

        this.bluePetaliumSpatial = assetManager.loadModel("models/flower/blue_petal.obj");
        // The getter hands every caller this same spatial, already carrying the flower material,
        // not a copy.
        bluePetaliumSpatial.setMaterial(flowerMaterial);

        // Created last and given this object. The sound manager calls getGame() in its
        // constructor, so the game field must already be set.
        this.soundResourceManager = new SoundResourceManager(this);
    }

    @Override
    public void init() {
        soundResourceManager.init();
    }

    @Override
    public void destroy() {
        soundResourceManager.destroy();
    }

    @NotNull
    public Game getGame() {
        return game;
    }

    @NotNull
    public BitmapFont getBitmapFont() {
        return bitmapFont;
    }

    @NotNull
    public Texture getFlowerTexture() {
        return flowerTexture;
    }

    @NotNull
    public Material getFlowerMaterial() {
        return flowerMaterial;
    }

    @NotNull
    public Spatial getBluePetaliumSpatial() {
        return bluePetaliumSpatial;
    }

    @NotNull
    public SoundResourceManager getSoundResourceManager() {
        return soundResourceManager;
    }

}
