/*
 * Runs the jME desktop window for the client. The constructor builds the asset manager, unpacking
 * bundled assets on first run, and sets the window settings. simpleInitApp binds Escape to exit,
 * creates and initialises the Game, builds the Ini container, collects its Updatable beans and
 * places the house model. Each frame, simpleUpdate runs those beans on a fixed step of frameTime
 * seconds, then runs the Game and the CameraMan bean on the real frame time. The static instance
 * lets Audio and Entity3D reach the asset manager and root node.
 */
package com.callario.client.application.game;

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
import com.jme3.texture.Texture;
import com.jme3.ui.Picture;
import com.callario.client.Main;
import com.callario.client.application.game.inner.Game;
import com.callario.client.application.game.inner.Game3;
import com.callario.client.application.game.inner.user.CameraMan;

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
     * Set by the constructor and read statically by Audio and Entity3D, so this object must be
     * built before they are used.
     */
    public static GameApplication instance;

    @NotNull
    private AssetManager assetManager;

    /**
     * Volatile so that a thread other than the one running simpleInitApp sees the true written at
     * its end.
     */
    private volatile boolean started;
    private Ini ini;
    private List<Updatable> updatableList;
    /**
     * Real time not yet spent by the fixed-step loop; after that loop it is always below
     * frameTime.
     */
    private float timeAccumulator = 0;
    private float frameTime = 0.05f; // Количество обновлений в секунду: 50 - 20 раз, 16 - 60 раз.
    @NotNull
    private Game game;
    private Picture healthProgressPicture;
    private float counter = 0.0f;

    public GameApplication() {
        instance = this;
        this.assetManager = unpackAssetsAndRegisterAssetsLocator();
        this.setShowSettings(false);
        this.setDisplayFps(false);
        this.setDisplayStatView(false);
        AppSettings settings = new AppSettings(true);
        settings.setTitle("使い物にならない Callario - анлайн");
        settings.setResizable(true);
        this.setSettings(settings);
    }

    @Override
    public void simpleInitApp() {
        // Removes SimpleApplication's built-in Escape mapping, so the handler below is the only
        // one bound to that key.
        this.inputManager.deleteMapping("SIMPLEAPP_Exit");
        this.inputManager.addMapping("Escape", new KeyTrigger(KeyInput.KEY_ESCAPE));
        // The listener ignores name and isPressed, so the first Escape event, the press, ends the
        // process.
        this.inputManager.addListener(((ActionListener) (name,
                                                         isPressed, tpf) -> {
            System.exit(0);
        }), "Escape");

        // The Game's resource, HUD and entity managers are initialised before ini.init is called.
        this.game = new Game(this);
        this.game.init();

        ini = new Ini();
        // The Ini container is scanned with Game3's class and initialised before its Initer map is
        // searched for Updatable beans.
        ini.scan(Game3.class);
        ini.init();

        this.updatableList = new ArrayList<>();
        Map<String, Initer> clazzPathIniterMap = ini.getClazzPathIniterMap();
        for (Initer initer : clazzPathIniterMap.values()) {
            if (initer instanceof Updatable updatable) {
                updatableList.add(updatable);
            }
        }

        Spatial callarioHouse = assetManager.loadModel("models/CallarioHouse/vaznya_house_model.obj");
        Material material = new Material(assetManager,
                "Common/MatDefs/Misc/Unshaded.j3md");
        Texture texture = assetManager.loadTexture(
                "models/CallarioHouse/vaznya_house.png"
        );
        material.setTexture("ColorMap", texture);

        callarioHouse.setMaterial(material);
        callarioHouse.scale(10.0f, 10.0f, 10.0f);
        callarioHouse.rotate(0.0f, 0, 0.0f);
        callarioHouse.setLocalTranslation(new Vector3f(-10.0f, 0, 0));
        this.rootNode.attachChild(callarioHouse);

        // Set last, so isStarted turns true only after the Game, the Ini beans and the house are
        // all ready.
        started = true;

    }

    // Распаковывает ассеты из jar, если папки assets ещё нет.
    @NotNull
    private AssetManager unpackAssetsAndRegisterAssetsLocator() {
        AssetManager assetManager = new DesktopAssetManager(true);
        assetManager.registerLocator("assets", FileLocator.class);
        File assetsDirectory = new File("assets").getAbsoluteFile();
        // Only existence is checked, so a folder that is already present is used as is, even if it
        // lacks files that the jar holds.
        if(assetsDirectory.exists()) return assetManager;
        try {
            // On failure the trace is printed and the manager is still returned, so startup
            // carries on.
            UtilA.copyJarDirectoryContent(Main.class, "/assets", null, assetsDirectory);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return assetManager;
    }

    @Override
    public void simpleUpdate(float tpf) {
        // With frameTime 0.05 and 0.03 carried over, a frame with tpf 0.08 makes 0.11, runs two
        // updates and carries 0.01. A frame shorter than the gap runs no update.
        this.timeAccumulator += tpf;
        while(timeAccumulator >= frameTime) {
            this.timeAccumulator -= frameTime;
            for(Updatable updatable :
                this.updatableList) {
                updatable.update();
            }
        }
        this.game.simpleUpdate(tpf);
        CameraMan cameraMan = ini.get(CameraMan.class);
        if(cameraMan == null) return;
        cameraMan.simpleUpdate(tpf);
    }

    @Override
    public void requestClose(boolean esc) {
        // The window's close quits the way Escape does, so the shutdown hook also closes the
        // connection.
        System.exit(0);
    }

    @Override
    public void init() {
        // Initer entry point; start launches the engine, which then calls simpleInitApp.
        this.start();
    }

    @Override
    public void destroy() {
        // Needs simpleInitApp to have run, since ini and game are set there. Ini beans are
        // destroyed before the Game's managers, and the engine is stopped last.
        ini.destroy();
        this.game.destroy();
        this.stop();
    }

    @Override
    @NotNull
    public AssetManager getAssetManager() {
        return this.assetManager;
    }

    public boolean isStarted() {
        return this.started;
    }

    public Ini getIni() {
        return this.ini;
    }

    public List<Updatable> getUpdatableList() {
        return this.updatableList;
    }

    public float getTimeAccumulator() {
        return this.timeAccumulator;
    }

    public float getFrameTime() {
        return this.frameTime;
    }

    @NotNull
    public Game getGame() {
        return this.game;
    }

    public Picture getHealthProgressPicture() {
        return this.healthProgressPicture;
    }

    public float getCounter() {
        return this.counter;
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
