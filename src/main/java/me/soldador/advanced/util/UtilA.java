/*
 * Holds two unrelated static helpers. One copies a folder of class-path resources out of the
 * running jar or classes folder onto disk. The other writes an int with its digits grouped in
 * threes. The copier chooses between walking a real directory tree and reading the jar's entries,
 * depending on what the code source location turns out to be.
 */
package me.soldador.advanced.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UtilA {

    /**
     * Copies every file under the class-path folder directory (e.g. "/assets") of the jar or classes
     * folder that clazz was loaded from into destination, keeping their relative paths.
     *
     * @param unused not read; callers pass null
     */
    public static void copyJarDirectoryContent(@NotNull Class<?> clazz, @NotNull String directory,
                                               @Nullable String unused, @NotNull File destination) throws IOException {
        // Slashes at either end are removed and a single slash is added, so "/assets" and
        // "assets/" both become "assets/". That form matches jar entry names and also resolves
        // under a directory root.
        String prefix = directory.replaceAll("^/+|/+$", "") + "/";
        Path root;
        try {
            // This location is the classes folder for an unpacked build and the jar file for a
            // packaged one.
            root = Path.of(clazz.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
        if (Files.isDirectory(root)) {
            Path source = root.resolve(prefix);
            List<Path> fileList;
            try (Stream<Path> pathStream = Files.walk(source)) {
                // Only regular files are collected. Their folders are made by createDirectories
                // below, so an empty source folder is not copied.
                fileList = pathStream.filter(Files::isRegularFile).toList();
            }
            for (Path file : fileList) {
                // The path is kept relative to the source folder, so assets/a/b.png is written to
                // destination/a/b.png.
                Path target = destination.toPath().resolve(source.relativize(file).toString());
                Files.createDirectories(target.getParent());
                // REPLACE_EXISTING overwrites files left from an earlier copy instead of failing
                // on them.
                Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
            }
            return;
        }
        try (JarFile jarFile = new JarFile(root.toFile())) {
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                // The folder entries of the jar are skipped here, and the folders are created from
                // each file's parent path instead.
                if (entry.isDirectory() || !entry.getName().startsWith(prefix)) continue;
                // Removing the prefix keeps the rest of the path, so assets/sounds/x.ogg is
                // written to destination/sounds/x.ogg.
                Path target = destination.toPath().resolve(entry.getName().substring(prefix.length()));
                Files.createDirectories(target.getParent());
                try (InputStream inputStream = jarFile.getInputStream(entry)) {
                    Files.copy(inputStream, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /**
     * The number with its digits grouped by three and a space: 12345 gives "12 345".
     */
    public static @NotNull String number(int number) {
        // The value is widened to long before taking the absolute value. Math.abs on the int
        // Integer.MIN_VALUE would stay negative, while the long form gives "2147483648".
        String digits = Long.toString(Math.abs((long) number));
        StringBuilder stringBuilder = new StringBuilder(number < 0 ? "-" : "");
        for (int i = 0; i < digits.length(); i++) {
            // A space goes before each digit whose remaining count, from that digit to the end, is
            // a multiple of three. For "12345", i=2 leaves 3 digits, which gives "12 345";
            // -1000000 gives "-1 000 000".
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                stringBuilder.append(' ');
            }
            stringBuilder.append(digits.charAt(i));
        }
        return stringBuilder.toString();
    }
}
