package me.soldador.advanced.ini;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages the init() and destroy() calls of registered initers.
 */
public class Ini {

    /**
     * LinkedHashMap keeps registration order, which init and destroy depend on.
     */
    private Map<String, Initer> clazzPathIniterMap;

    public Ini() {
        clazzPathIniterMap = new LinkedHashMap<>();
    }

    /**
     * Registers an already created initer under its class name.
     *
     * @link #getOrCreateInstanceOfThisClazz
     * @param initer the initer to register
     * @param <T> extends Initer
     * @return returns initer itself
     */
    public <T extends Initer> T put(T initer) {
        // Keyed by runtime class name, so a second instance of the same class replaces the first.
        this.clazzPathIniterMap.put(initer.getClass().getName(), initer);
        return initer;
    }

    public <T extends Initer> T get(Class<T> initerClazz) {
        return (T) this.clazzPathIniterMap.get(initerClazz.getName());
    }

    /**
     * Calls init() on every registered initer in registration order
     */
    public void init() {
        String clazzPath = null;
        try {
            // Runs over a copy, so an init() that registers another initer does not stop the
            // remaining ones; the one it registers is not initialised here. Exceptions propagate.
            for (var clazzPathIniterEntry : new ArrayList<>(this.clazzPathIniterMap.entrySet())) {
                clazzPath = clazzPathIniterEntry.getKey();
                clazzPathIniterEntry.getValue().init();
            }
        } catch (ConcurrentModificationException e) {
            System.out.println("ERROR IN METHOD --> " + clazzPath + ".init()");
            e.printStackTrace();
        }
    }

    /**
     * Calls destroy() on every registered initer in reverse registration order, then clears the registry
     */
    public void destroy() {
        // Keys are copied first so destroy runs in reverse order of registration, undoing init
        // order.
        List<String> keyList = new ArrayList<>(this.clazzPathIniterMap.keySet());
        for (int i = keyList.size() - 1; i >= 0; --i) {
            this.clazzPathIniterMap.get(keyList.get(i)).destroy();
        }
        this.clazzPathIniterMap.clear();
    }

    public Map<String, Initer> getClazzPathIniterMap() {
        return clazzPathIniterMap;
    }

    public void setClazzPathIniterMap(Map<String, Initer> clazzPathIniterMap) {
        this.clazzPathIniterMap = clazzPathIniterMap;
    }

    /**
     * Finds all classes annotated with Bean relative to the given class
     * and registers an instance of each, creating its dependencies first
     *
     * @param mainClass the class the scan starts from
     */
    public void scan(Class<?> mainClass) {
        List<Class<?>> classesWithAnnotation = AnnotationFinder
                .findClassesWithAnnotation(mainClass, Bean.class);

        for (Class aClass : classesWithAnnotation) {
            // Instances created as dependencies are also registered during recursion; this put
            // repeats the same instance.
            this.clazzPathIniterMap.put(aClass.getName(), getOrCreateInstanceOfThisClazz(aClass));
        }
    }

    /**
     * Returns the registered instance of the class, or creates one by
     * recursively resolving the parameters of its first public constructor (depth first)
     *
     * @param initerClazz The class to create object of
     * @return The created object
     */
    public Initer getOrCreateInstanceOfThisClazz(Class<? extends Initer> initerClazz) {
        Initer initer = this.clazzPathIniterMap.get(initerClazz.getName());

        if (initer != null) {
            return initer;
        }

        checkRecursion(initerClazz);

        // Only the first public constructor is used, and its array order is not defined, so a
        // class with several public constructors may be built unpredictably. Every parameter type
        // must itself be an Initer.
        Constructor constructor = initerClazz.getConstructors()[0];
        Class[] parameterTypes = constructor.getParameterTypes();

        Initer[] objects = new Initer[parameterTypes.length];
        for (int i = 0; i < parameterTypes.length; i++) {
            objects[i] = getOrCreateInstanceOfThisClazz((Class<? extends Initer>) parameterTypes[i]);
        }

        Initer object = null;
        try {
            // A failed construction is thrown on with its cause.
            object = (Initer) constructor.newInstance((Object[]) objects);
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
        // Registering before returning lets later lookups reuse this instance as a singleton.
        this.clazzPathIniterMap.put(object.getClass().getName(), object);
        return object;
    }

    /**
     * A dependency of the class may not itself depend on the class
     * @param initerClazz the class whose constructor dependencies are checked
     */
    private void checkRecursion(Class<? extends Initer> initerClazz) {
        // Only direct two-way cycles are found, where a dependency's first constructor takes this
        // class; longer cycles still recurse until a real stack overflow.
        Constructor constructor = initerClazz.getConstructors()[0];
        Class[] parameterTypes = constructor.getParameterTypes();

        for (int i = 0; i < parameterTypes.length; i++) {
            Constructor parameterConstructor = parameterTypes[i].getConstructors()[0];
            Class[] parameterConstructorTypes = parameterConstructor.getParameterTypes();
            for (var clazz : parameterConstructorTypes) {
                if (initerClazz.isAssignableFrom(clazz))
                    throw new StackOverflowError("Recursive dependency detected between "
                            + initerClazz.getSimpleName() + " and "
                            + parameterTypes[i].getSimpleName() + " classes.");
            }
        }
    }
}
