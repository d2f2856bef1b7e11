/*
 * Loads, once in its constructor, the shared font, flower texture, materials and blue petal model,
 * then creates the SoundResourceManager for sound clips. Every asset comes from the application's
 * asset manager, so all loading happens during construction. init and destroy only pass through to
 * the sound manager.
 */
package com.callario.client.application.game.inner.resounce;

import com.jme3.asset.AssetManager;
import com.jme3.font.BitmapFont;
import com.jme3.material.Material;
import com.jme3.scene.Spatial;
import com.jme3.texture.Texture;
import com.callario.client.application.game.GameApplication;
import com.callario.client.application.game.inner.Game;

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
    private final Material unshadedMaterial;

    @NotNull
    private final Material flowerMaterial;

    @NotNull
    private final Spatial bluePetaliumSpatial;

    @NotNull
    private final SoundResourceManager soundResourceManager;

    public ResourceManager(@NotNull Game game) {
        // Set first because SoundResourceManager, which is created at the end, reads the game back
        // through getGame.
        this.game = game;

        AssetManager assetManager = GameApplication.instance.getAssetManager();
        bitmapFont = assetManager.loadFont("fonts/RoundedMplus1cBold/RoundedMplus1cBold.fnt");
        // Lays text out left to right.
        bitmapFont.setRightToLeft(false);

        flowerTexture = assetManager.loadTexture("models/flower/texture.png");

        unshadedMaterial = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");

        // The clone gets its own ColorMap, so the shared unshaded material is left without the
        // flower texture.
        flowerMaterial = unshadedMaterial.clone();
        flowerMaterial.setTexture("ColorMap", flowerTexture);

        bluePetaliumSpatial = assetManager.loadModel("models/flower/blue_petal.obj");
        // The loaded model is textured with the flower material, and callers receive this single
        // instance through the getter.
        bluePetaliumSpatial.setMaterial(flowerMaterial);

        soundResourceManager = new SoundResourceManager(this);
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
    public Material getUnshadedMaterial() {
        return unshadedMaterial;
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
