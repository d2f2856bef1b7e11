/*
 * Converts AWT images into jME images, textures and GUI pictures. Every path ends in the
 * BufferedImage overload of loadImage, which runs one shared AWTLoader; the File and InputStream
 * overloads decode with ImageIO first. Texture2D wraps the converted image, and Picture wraps that
 * texture in a quad sized to the source's pixel width and height under a random UUID name.
 * Failures, including checked IOExceptions from decoding, are rethrown as they are, with no
 * wrapping and no throws clause.
 */
package com.callario.client.application.game.util;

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

import org.jetbrains.annotations.NotNull;

public class ImageUtil {

    /**
     * One loader shared by every call; the class keeps no other state.
     */
    @NotNull
    private static final AWTLoader AWT_LOADER = new AWTLoader();

    @NotNull
    public static Image loadImage(final @NotNull BufferedImage bufferedImage) {
        // Passing true flips rows vertically, to match the bottom-up row order the renderer
        // expects.
        return AWT_LOADER.load(bufferedImage, true);
    }

    @NotNull
    public static Image loadImage(final @NotNull File file) {

        try {
            // ImageIO.read returns null when no reader recognizes the data, and that null is
            // passed on to the conversion.
            return loadImage(ImageIO.read(file));
        } catch (Throwable e) {
            // rethrow never returns; the outer throw lets the method end without a return
            // statement.
            throw rethrow(e);
        }
    }

    @NotNull
    public static Image loadImage(final @NotNull InputStream inputStream) {

        try {
            return loadImage(ImageIO.read(inputStream));
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @NotNull
    public static Texture2D loadTexture2D(final @NotNull BufferedImage bufferedImage) {

        final Image image = loadImage(bufferedImage);

        return new Texture2D(image);
    }

    @NotNull
    public static Texture2D loadTexture2D(final @NotNull File file) {

        final Image image = loadImage(file);

        return new Texture2D(image);
    }

    @NotNull
    public static Texture2D loadTexture2D(final @NotNull InputStream inputStream) {

        final Image image = loadImage(inputStream);

        return new Texture2D(image);
    }

    @NotNull
    public static Picture loadPicture(final @NotNull AssetManager assetManager,
        final @NotNull BufferedImage bufferedImage) {

        // Sizes come from the source image, so a 256×128 source gives a 256×128 quad.
        final int width  = bufferedImage.getWidth();
        final int height = bufferedImage.getHeight();

        final Texture2D texture2D = loadTexture2D(bufferedImage);
        final Picture   picture   = new Picture(UUID.randomUUID().toString());

        // Passing true makes the picture use alpha blending, so transparent pixels show what lies
        // behind.
        picture.setTexture(assetManager, texture2D, true);

        picture.setWidth(width);
        picture.setHeight(height);

        return picture;
    }

    @NotNull
    public static Picture loadPicture(final @NotNull AssetManager assetManager,
        final @NotNull File file) {

        try {
            return loadPicture(assetManager, ImageIO.read(file));
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @NotNull
    public static Picture loadPicture(final @NotNull AssetManager assetManager,
        final @NotNull InputStream inputStream) {

        try {
            return loadPicture(assetManager, ImageIO.read(inputStream));
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception escapes with its own
        // type and stack trace while callers declare nothing.
        throw (T) thrown;
    }
}
