/*
 * Lists the classes in mainClass's package and in every subpackage that carry a given annotation,
 * looking in the folder or jar that mainClass was loaded from. It first gathers entry names,
 * either by walking the package folder or by reading every jar entry. It then keeps only the
 * .class files under the package path, sorts them, and loads each one without initialising it. The
 * result comes back in path order, and any read, URI or load failure is rethrown as an unchecked
 * exception.
 */
package me.soldador.advanced.ini;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * Finds annotated classes in a class's package and its subpackages, in the folder or jar that the
 * class was loaded from.
 */
public class AnnotationFinder {

    public static List<Class<?>> findClassesWithAnnotation(Class<?> mainClass, Class<? extends Annotation> annotation) {
        // For a class in me.soldador.advanced.ini this gives "me/soldador/advanced/ini/". The
        // trailing slash stops a sibling such as "me/soldador/advanced/ini2/" from matching the
        // prefix test below.
        String packagePath = mainClass.getPackageName().replace('.', '/') + "/";
        List<String> classFileList = new ArrayList<>();
        try {
            // The code source location is the classes folder when the code runs unpacked, and the
            // jar file itself when it runs from a jar.
            Path root = Path.of(mainClass.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (Files.isDirectory(root)) {
                try (Stream<Path> pathStream = Files.walk(root.resolve(packagePath))) {
                    // On Windows, relative paths use backslashes. Turning them into slashes lets
                    // them match packagePath, just as jar entry names already do.
                    pathStream.forEach(path -> classFileList.add(root.relativize(path).toString().replace('\\', '/')));
                }
            } else {
                try (JarFile jarFile = new JarFile(root.toFile())) {
                    Enumeration<JarEntry> entries = jarFile.entries();
                    while (entries.hasMoreElements()) {
                        classFileList.add(entries.nextElement().getName());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }

        List<Class<?>> classList = new ArrayList<>();
        classFileList.stream()
                .filter(name -> name.startsWith(packagePath) && name.endsWith(".class"))
                .sorted()
                .forEach(name -> {
                    String className = name.substring(0, name.length() - ".class".length()).replace('/', '.');
                    try {
                        // Passing false loads the class without running its static initialisers.
                        // The annotation is only seen if it has runtime retention.
                        Class<?> clazz = Class.forName(className, false, mainClass.getClassLoader());
                        if (clazz.isAnnotationPresent(annotation)) {
                            classList.add(clazz);
                        }
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                });
        return classList;
    }
}
