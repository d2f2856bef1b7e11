/*
 * Tests the Ini bean container, the AnnotationFinder class scan, and two UtilA helpers. The Ini
 * tests scan from Alpha's package. They check construction order, constructor injection of shared
 * instances, init order and reverse destroy order, and the error raised for a two-way dependency.
 * The finder and the folder copy are each run twice: once against the compiled classes folder, and
 * once against a jar built by jarLoader. jarLoader loads the ini.beans classes child-first, so
 * their code source is the jar and not the folder.
 */
package me.soldador.advanced;

import com.callario.client.Main;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import me.soldador.advanced.ini.AnnotationFinder;
import me.soldador.advanced.ini.Bean;
import me.soldador.advanced.ini.Ini;
import me.soldador.advanced.ini.beans.Alpha;
import me.soldador.advanced.ini.beans.Beta;
import me.soldador.advanced.ini.beans.Gamma;
import me.soldador.advanced.ini.cycle.Left;
import me.soldador.advanced.util.UtilA;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class IniAndUtilATest {

    static final List<String> BEANS = List.of("me.soldador.advanced.ini.beans.Alpha", "me.soldador.advanced.ini.beans.Beta",
            "me.soldador.advanced.ini.beans.Gamma", "me.soldador.advanced.ini.beans.sub.Delta");

    @TempDir
    Path temp;

    @Test
    void iniBuildsTheBeansWithTheirDependenciesInitsInOrderAndDestroysInReverse() {
        // LOG is static and shared by every Beta subclass, so it is cleared before counting.
        Beta.LOG.clear();
        Ini ini = new Ini();
        ini.scan(Alpha.class);
        // Keys are full class names, cut here to simple names. Beta comes before Gamma, which
        // comes before Alpha, so each class is built after the class its constructor needs.
        assertEquals(List.of("Beta", "Gamma", "Alpha", "Delta"),
                ini.getClazzPathIniterMap().keySet().stream().map(name -> name.substring(name.lastIndexOf('.') + 1)).toList());
        // assertSame shows that one instance per class is both registered and injected.
        assertSame(ini.get(Gamma.class), ini.get(Alpha.class).gamma);
        assertSame(ini.get(Beta.class), ini.get(Gamma.class).beta);

        ini.init();
        ini.destroy();
        // Destroy runs in the exact reverse of init order.
        assertEquals(List.of("init Beta", "init Gamma", "init Alpha", "init Delta",
                "destroy Delta", "destroy Alpha", "destroy Gamma", "destroy Beta"), Beta.LOG);
        // destroy also empties the class map.
        assertTrue(ini.getClazzPathIniterMap().isEmpty());
    }

    @Test
    void iniRefusesATwoWayDependency() {
        // Left needs Right and Right needs Left. The test expects a StackOverflowError whose
        // message starts with "Recursive dependency detected".
        StackOverflowError error = assertThrows(StackOverflowError.class, () -> new Ini().scan(Left.class));
        assertTrue(error.getMessage().startsWith("Recursive dependency detected"));
    }

    @Test
    void annotationFinderFindsThePackageAndItsSubpackagesInAFolderAndInAJar() throws Exception {
        // Alpha only anchors the scan; its package and subpackages are searched.
        assertEquals(BEANS, AnnotationFinder.findClassesWithAnnotation(Alpha.class, Bean.class).stream().map(Class::getName).toList());

        try (URLClassLoader loader = jarLoader(Map.of())) {
            Class<?> alpha = loader.loadClass(Alpha.class.getName());
            // This confirms the class really came from the jar, so the finder's jar branch is
            // exercised.
            assertTrue(alpha.getProtectionDomain().getCodeSource().getLocation().getPath().endsWith(".jar"));
            assertEquals(BEANS, AnnotationFinder.findClassesWithAnnotation(alpha, Bean.class).stream().map(Class::getName).toList());
        }
    }

    @Test
    void copyJarDirectoryContentCopiesTheFolderFromClassesAndFromAJar() throws Exception {
        Path fromClasses = temp.resolve("from-classes");
        // The source folder /assets is resolved against Main's code source, which here is a
        // classes folder.
        UtilA.copyJarDirectoryContent(Main.class, "/assets", null, fromClasses.toFile());
        Path assets = Path.of(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI()).resolve("assets");
        assertEquals(files(assets), files(fromClasses));
        // One model file is compared byte for byte, so content is checked as well as names.
        assertArrayEquals(Files.readAllBytes(assets.resolve("models/actor/deffka_with_animations.gltf")),
                Files.readAllBytes(fromClasses.resolve("models/actor/deffka_with_animations.gltf")));

        Path fromJar = temp.resolve("from-jar");
        // Only entries under assets/ are copied, with that prefix dropped, so other/c.txt is left
        // out and dir/b.txt keeps its subfolder.
        try (URLClassLoader loader = jarLoader(Map.of("assets/a.txt", "a", "assets/dir/b.txt", "b", "other/c.txt", "c"))) {
            // Beta is loaded through the jar loader, so the copy reads from the jar.
            UtilA.copyJarDirectoryContent(loader.loadClass(Beta.class.getName()), "/assets", null, fromJar.toFile());
        }
        assertEquals(List.of("a.txt", "dir/b.txt"), files(fromJar));
        assertEquals("b", Files.readString(fromJar.resolve("dir/b.txt")));
    }

    @Test
    void numberGroupsDigitsByThree() {
        assertEquals("0", UtilA.number(0));
        assertEquals("999", UtilA.number(999));
        assertEquals("1 000", UtilA.number(1000));
        assertEquals("12 345", UtilA.number(12345));
        assertEquals("1 234 567", UtilA.number(1234567));
        assertEquals("-1 000", UtilA.number(-1000));
        // Digits are grouped by three from the right, with a space between groups, and the sign is
        // kept. Integer.MIN_VALUE, whose negation overflows an int, must still format.
        assertEquals("-2 147 483 648", UtilA.number(Integer.MIN_VALUE));
    }

    static List<String> files(Path root) throws IOException {
        try (Stream<Path> paths = Files.walk(root)) {
            // Paths are made relative and given '/' separators, so lists compare the same on any
            // OS. They are sorted because the walk order is not fixed.
            return paths.filter(Files::isRegularFile).map(path -> root.relativize(path).toString().replace('\\', '/')).sorted().toList();
        }
    }

    /** A jar of the compiled ini.beans classes and the given text files, loaded before the class path. */
    URLClassLoader jarLoader(Map<String, String> textFiles) throws Exception {
        // This is the folder holding the compiled test classes.
        Path classes = Path.of(Alpha.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File jar = temp.resolve("beans.jar").toFile();
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar.toPath()))) {
            // Every file under the beans folder, including sub/Delta.class, is copied into the jar
            // at its package path.
            for (String name : files(classes.resolve("me/soldador/advanced/ini/beans"))) {
                add(out, "me/soldador/advanced/ini/beans/" + name, Files.readAllBytes(classes.resolve("me/soldador/advanced/ini/beans/" + name)));
            }
            for (Map.Entry<String, String> file : textFiles.entrySet()) {
                add(out, file.getKey(), file.getValue().getBytes());
            }
        }
        // The test's own loader is the parent, so everything outside ini.beans still resolves
        // normally.
        return new URLClassLoader(new URL[]{jar.toURI().toURL()}, getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Normal parent-first loading would return the class path copy of a bean class and
                // never touch the jar. Names under ini.beans are therefore looked up in the jar
                // first.
                if (!name.startsWith("me.soldador.advanced.ini.beans.")) return super.loadClass(name, resolve);
                // Holding the per-name lock and checking findLoadedClass keeps a class from being
                // defined twice, which would throw LinkageError.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    return loaded != null ? loaded : findClass(name);
                }
            }
        };
    }

    static void add(JarOutputStream out, String name, byte[] bytes) throws IOException {
        // The entry name is the path inside the jar, and the entry is closed before the next one
        // starts.
        out.putNextEntry(new JarEntry(name));
        out.write(bytes);
        out.closeEntry();
    }
}
