/*
 * Loads the shared client assets once, at construction: a bitmap font, the flower texture, a plain
 * unshaded material, a textured copy of that material for flowers, and the blue petal model
 * wearing the copy. The asset manager comes from the static GameApplication.instance, so that
 * application must already exist. The getters hand the same instances to every caller, so a change
 * made through one is seen everywhere. init and destroy only forward to the owned
 * SoundResourceManager.
 */
package com.callario.client.bootstrap.app.game.inner.resounce;

import com.jme3.font.BitmapFont;
import com.jme3.material.Material;
import com.jme3.scene.Spatial;
import com.jme3.texture.Texture;
import com.callario.client.bootstrap.app.game.GameApplication;
import com.callario.client.bootstrap.app.game.inner.Game;

import me.soldador.advanced.ini.Initer;

import org.jetbrains.annotations.NotNull;

public class ResourceManager implements Initer {

    private final @NotNull Game game;
    private final @NotNull BitmapFont bitmapFont;
    private final @NotNull Texture flowerTexture;
    private final @NotNull Material unshadedMaterial;
    private final @NotNull Material flowerMaterial;
    private final @NotNull Spatial bluePetaliumSpatial;

    //===
    private final @NotNull SoundResourceManager soundResourceManager;

    public ResourceManager(@NotNull Game game) {
        this.game = game;

        var assetManager = GameApplication.instance.getAssetManager();

        //===
        this.bitmapFont = assetManager.loadFont("fonts/RoundedMplus1cBold/RoundedMplus1cBold.fnt");
        // Text drawn with this font is laid out left to right.
        this.bitmapFont.setRightToLeft(false);

        //===
        this.flowerTexture = assetManager.loadTexture("models/flower/texture.png");

        //===
        // unshaded
        this.unshadedMaterial = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");

        //===
        this.flowerMaterial = unshadedMaterial.clone();
        // The texture is set on the clone, so unshadedMaterial keeps no ColorMap and can still be
        // reused for untextured geometry.
        this.flowerMaterial.setTexture("ColorMap", flowerTexture);

        //===
        this.bluePetaliumSpatial = assetManager.loadModel("models/flower/blue_petal.obj");
        // When the loaded model is a node, setMaterial applies the material to every geometry
        // beneath it.
        this.bluePetaliumSpatial.setMaterial(flowerMaterial);

        // Created last and handed this: its constructor calls getGame(), so game must already be
        // assigned by now.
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

    public @NotNull Game getGame() {
        return game;
    }

    public @NotNull BitmapFont getBitmapFont() {
        return bitmapFont;
    }

    public @NotNull Texture getFlowerTexture() {
        return flowerTexture;
    }

    public @NotNull Material getUnshadedMaterial() {
        return unshadedMaterial;
    }

    public @NotNull Material getFlowerMaterial() {
        return flowerMaterial;
    }

    public @NotNull Spatial getBluePetaliumSpatial() {
        return bluePetaliumSpatial;
    }

    public @NotNull SoundResourceManager getSoundResourceManager() {
        return soundResourceManager;
    }

}
