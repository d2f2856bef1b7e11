/*
 * Converts AWT images into jME Image, Texture2D and Picture objects. Every path ends in the
 * BufferedImage overload of loadImage, which runs the shared AWTLoader; the File and InputStream
 * overloads first decode through ImageIO, and the texture and picture methods build on the
 * resulting Image.
 */
package com.callario.client.application.game.inner.util;

import com.jme3.asset.AssetManager;
import com.jme3.texture.Image;
import com.jme3.texture.Texture2D;
import com.jme3.texture.plugins.AWTLoader;
import com.jme3.ui.Picture;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.util.UUID;

import javax.imageio.ImageIO;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;

public class ImageUtil {

    @NotNull private static final AWTLoader AWT_LOADER = new AWTLoader();

    @NotNull
    public static Image loadImage(@NotNull BufferedImage bufferedImage) {
        // The true argument flips the image vertically, since AWT rows run top-down while OpenGL
        // textures start at the bottom.
        return AWT_LOADER.load(bufferedImage, true);
    }

    @NotNull
    @SneakyThrows
    public static Image loadImage(@NotNull File file) {
        return loadImage(ImageIO.read(file));
    }

    @NotNull
    @SneakyThrows
    public static Image loadImage(@NotNull InputStream inputStream) {
        return loadImage(ImageIO.read(inputStream));
    }

    @NotNull
    public static Texture2D loadTexture2D(@NotNull BufferedImage bufferedImage) {
        final Image image = loadImage(bufferedImage);
        return new Texture2D(image);
    }

    @NotNull
    public static Texture2D loadTexture2D(@NotNull File file) {
        final Image image = loadImage(file);
        return new Texture2D(image);
    }

    @NotNull
    public static Texture2D loadTexture2D(@NotNull InputStream inputStream) {
        final Image image = loadImage(inputStream);
        return new Texture2D(image);
    }

    @NotNull
    @SneakyThrows
    public static Picture loadPicture(@NotNull AssetManager assetManager, @NotNull BufferedImage bufferedImage) {
        final int width = bufferedImage.getWidth();
        final int height = bufferedImage.getHeight();
        final Texture2D texture2D = loadTexture2D(bufferedImage);
        // A random UUID name keeps each picture's name distinct in the scene graph.
        final Picture picture = new Picture(UUID.randomUUID().toString());
        // Passing true for useAlpha makes the picture blend by the texture's alpha channel.
        picture.setTexture(assetManager, texture2D, true);
        // Sized to the source's pixel dimensions, so a 64x32 image gives a quad 64 units wide and
        // 32 high.
        picture.setWidth(width);
        picture.setHeight(height);

        return picture;
    }

    @NotNull
    @SneakyThrows
    public static Picture loadPicture(@NotNull AssetManager assetManager, @NotNull File file) {
        return loadPicture(assetManager, ImageIO.read(file));
    }

    @NotNull
    @SneakyThrows
    public static Picture loadPicture(@NotNull AssetManager assetManager, @NotNull InputStream inputStream) {
        return loadPicture(assetManager, ImageIO.read(inputStream));
    }

}
