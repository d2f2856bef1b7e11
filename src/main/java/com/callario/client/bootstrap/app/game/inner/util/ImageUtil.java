/*
 * Turns AWT images into jME images, textures and GUI pictures. Every path ends in the
 * BufferedImage overload of loadImage, which uses one shared AWTLoader. The File and InputStream
 * overloads first read their input with ImageIO. SneakyThrows lets IOException from ImageIO escape
 * unchecked. ImageIO.read returns null when no installed reader accepts the input, and that null
 * is passed on.
 */
package com.callario.client.bootstrap.app.game.inner.util;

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
    private static final @NotNull AWTLoader AWT_LOADER = new AWTLoader();

    public static @NotNull Image loadImage(final @NotNull BufferedImage bufferedImage) {
        // true flips the rows, because AWT images store the top row first and OpenGL textures
        // expect the bottom row first.
        return ImageUtil.AWT_LOADER.load(bufferedImage, true);
    }

    @SneakyThrows
    public static @NotNull Image loadImage(final @NotNull File file) {
        return ImageUtil.loadImage(ImageIO.read(file));
    }

    @SneakyThrows
    public static @NotNull Image loadImage(final @NotNull InputStream inputStream) {
        return ImageUtil.loadImage(ImageIO.read(inputStream));
    }

    public static @NotNull Texture2D loadTexture2D(final @NotNull BufferedImage bufferedImage) {
        final var image = ImageUtil.loadImage(bufferedImage);
        return new Texture2D(image);
    }

    public static @NotNull Texture2D loadTexture2D(final @NotNull File file) {
        final var image = ImageUtil.loadImage(file);
        return new Texture2D(image);
    }

    public static @NotNull Texture2D loadTexture2D(final @NotNull InputStream inputStream) {
        final var image = ImageUtil.loadImage(inputStream);
        return new Texture2D(image);
    }

    /**
     * The picture is named with a random UUID and sized to the image's pixel width and height, so
     * a 64×32 image shows as 64×32 GUI units. The true passed to setTexture turns on alpha
     * blending for transparent pixels.
     */
    public static @NotNull Picture loadPicture(final @NotNull AssetManager assetManager, final @NotNull BufferedImage bufferedImage) {
        final var width = bufferedImage.getWidth();
        final var height = bufferedImage.getHeight();

        final var texture2D = ImageUtil.loadTexture2D(bufferedImage);
        final var picture = new Picture(UUID.randomUUID().toString());

        picture.setTexture(assetManager, texture2D, true);
        picture.setWidth(width);
        picture.setHeight(height);

        return picture;
    }

    @SneakyThrows
    public static @NotNull Picture loadPicture(final @NotNull AssetManager assetManager, final @NotNull File file) {
        return ImageUtil.loadPicture(assetManager, ImageIO.read(file));
    }

    @SneakyThrows
    public static @NotNull Picture loadPicture(final @NotNull AssetManager assetManager, final @NotNull InputStream inputStream) {
        return ImageUtil.loadPicture(assetManager, ImageIO.read(inputStream));
    }
}
