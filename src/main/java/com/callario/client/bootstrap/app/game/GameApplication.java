/*
 * Runs a jMonkeyEngine application that is also an Initer: init starts the engine, which then
 * calls simpleInitApp on its own thread. That setup builds the Game, an Ini scanned from
 * Game3.class, and the list of Ini initers that implement Updatable, then places a textured house
 * model in the scene. Each frame, simpleUpdate runs those Updatables at a fixed 0.05 s step, then
 * does per-frame updates of Game and, when present, CameraMan. The constructor publishes the
 * application through the static instance field, which packet handlers use to reach the Ini, the
 * asset manager and the scene nodes.
 */
package com.callario.client.bootstrap.app.game;

import com.jme3.app.SimpleApplication;
import com.jme3.asset.AssetManager;
import com.jme3.asset.DesktopAssetManager;
import com.jme3.asset.plugins.FileLocator;
import com.jme3.input.KeyInput;
import com.jme3.input.controls.ActionListener;
import com.jme3.input.controls.KeyTrigger;
import com.jme3.material.Material;
import com.jme3.math.Vector3f;
import com.jme3.scene.Spatial;
import com.jme3.system.AppSettings;
import com.jme3.ui.Picture;
import com.callario.client.Main;
import com.callario.client.bootstrap.app.game.inner.Game;
import com.callario.client.bootstrap.app.game.inner.Game3;
import com.callario.client.bootstrap.app.game.inner.user.CameraMan;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.soldador.advanced.ini.Bean;
import me.soldador.advanced.ini.Ini;
import me.soldador.advanced.ini.Initer;
import me.soldador.advanced.util.UtilA;

import org.jetbrains.annotations.NotNull;

@Bean
public class GameApplication extends SimpleApplication implements Initer {

    /**
     * Assigned in the constructor, so it refers to the most recently constructed GameApplication.
     */
    public static GameApplication instance;
    @NotNull
    private AssetManager assetManager;
    /**
     * Set true as the last step of simpleInitApp; volatile makes that write visible to threads
     * that call isStarted.
     */
    private volatile boolean started;
    private Ini ini;
    private List<Updatable> updatableList;
    private float timeAccumulator;
    /**
     * Fixed update step in seconds; 0.05 gives 20 Updatable ticks per second regardless of frame
     * rate.
     */
    private float frameTime;
    @NotNull
    private Game game;
    private Picture healthProgressPicture;
    private float counter;

    public GameApplication() {
        timeAccumulator = 0.0f;
        frameTime = 0.05f;
        counter = 0.0f;

        instance = this;

        // Assets are prepared in the constructor, before the engine starts, so the model and
        // texture loads in simpleInitApp can find them.
        assetManager = unpackAssetsAndRegisterAssetsLocator();

        this.setShowSettings(false);
        this.setDisplayFps(false);
        this.setDisplayStatView(false);

        // AppSettings(true) starts from the engine defaults, then overrides only the title and
        // resizability.
        AppSettings settings = new AppSettings(true);
        settings.setTitle("使い物にならない Callario - анлайн");
        settings.setResizable(true);
        this.setSettings(settings);
    }

    @Override
    public void simpleInitApp() {

        // Removes the engine's default Escape mapping and binds Escape to System.exit(0), which
        // ends the JVM directly instead of going through destroy.
        inputManager.deleteMapping(INPUT_MAPPING_EXIT);
        inputManager.addMapping("Escape", new KeyTrigger(KeyInput.KEY_ESCAPE));
        inputManager.addListener(((ActionListener) (name, isPressed, tpf) -> {
            System.exit(0);
        }), "Escape");

        // Game is initialized before the Ini is scanned.
        game = new Game(this);
        game.init();

        ini = new Ini();
        ini.scan(Game3.class);
        ini.init();

        updatableList = new ArrayList<>();

        Map<String, Initer> clazzPathIniterMap = ini.getClazzPathIniterMap();

        // Only initers that also implement Updatable receive fixed-step ticks, in the iteration
        // order of the Ini's map values.
        for (Initer initer : clazzPathIniterMap.values()) {

            if (initer instanceof Updatable updatable) {

                updatableList.add(updatable);
            }
        }

        // Используем лоадер модели.
        Spatial callarioHouse = assetManager.loadModel("models/CallarioHouse/vaznya_house_model.obj");

        // Создаём неосвещаемый материал.
        Material material = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");

        // Загружаем текстуру.
        material.setTexture("ColorMap", assetManager.loadTexture("models/CallarioHouse/vaznya_house.png"));

        // Устанавливаем материал модели.
        callarioHouse.setMaterial(material);

        // Масштабируем модель.
        callarioHouse.scale(10f, 10f, 10f);

        // Вращаем модель.
        callarioHouse.rotate(0f, 0f, 0f);


        // Перемещаем модель параллельно.
        callarioHouse.setLocalTranslation(new Vector3f(-10f, 0f, 0f));

        // Добавляем модель в корневой узел сцены.
        rootNode.attachChild(callarioHouse);

        // Помечаем приложение как запущенное.
        started = true;
    }

    @NotNull
    private AssetManager unpackAssetsAndRegisterAssetsLocator() {

        AssetManager assetManager = new DesktopAssetManager(true);
        assetManager.registerLocator("assets", FileLocator.class);
        File assetsDirectory = new File("assets").getAbsoluteFile();

        if (assetsDirectory.exists()) {
            return assetManager;
        }

        try {
            UtilA.copyJarDirectoryContent(Main.class, "/assets", null, assetsDirectory);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return assetManager;
    }

    @Override
    public void simpleUpdate(float tpf) {
        timeAccumulator += tpf;

        // Обновления с фиксированным шагом frameTime.
        while (timeAccumulator >= frameTime) {

            timeAccumulator -= frameTime;

            updatableList.forEach(Updatable::update);
        }
        game.simpleUpdate(tpf);
        CameraMan cameraMan = ini.get(CameraMan.class);
        // CameraMan is optional in the Ini; when it is absent, only the Game receives its
        // per-frame update.
        if (cameraMan == null) {
            return;
        }
        cameraMan.simpleUpdate(tpf);
    }

    @Override
    public void init() {
        this.start();
    }

    @Override
    public void destroy() {
        // Tears down the Ini-managed components first, then the Game, then stops the engine.
        ini.destroy();
        game.destroy();
        this.stop();
    }

    @Override
    @NotNull
    public AssetManager getAssetManager() {
        return assetManager;
    }

    public boolean isStarted() {
        return started;
    }

    public Ini getIni() {
        return ini;
    }

    public List<Updatable> getUpdatableList() {
        return updatableList;
    }

    public float getTimeAccumulator() {
        return timeAccumulator;
    }

    public float getFrameTime() {
        return frameTime;
    }

    @NotNull
    public Game getGame() {
        return game;
    }

    public Picture getHealthProgressPicture() {
        return healthProgressPicture;
    }

    public float getCounter() {
        return counter;
    }

    @Override
    public void setAssetManager(@NotNull AssetManager assetManager) {
        if (assetManager == null) {
            throw new NullPointerException("assetManager is marked non-null but is null");
        }
        this.assetManager = assetManager;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public void setIni(Ini ini) {
        this.ini = ini;
    }

    public void setUpdatableList(List<Updatable> updatableList) {
        this.updatableList = updatableList;
    }

    public void setTimeAccumulator(float timeAccumulator) {
        this.timeAccumulator = timeAccumulator;
    }

    public void setFrameTime(float frameTime) {
        this.frameTime = frameTime;
    }

    public void setGame(@NotNull Game game) {
        if (game == null) {
            throw new NullPointerException("game is marked non-null but is null");
        }
        this.game = game;
    }

    public void setHealthProgressPicture(Picture healthProgressPicture) {
        this.healthProgressPicture = healthProgressPicture;
    }

    public void setCounter(float counter) {
        this.counter = counter;
    }
}
