/*
 * Holds one preloaded AudioNode per protocol sound type, built in the constructor with the asset
 * manager reached through the owning ResourceManager's game. Only SUCCESS is filled, so a lookup
 * for any other type returns null. Buffer data type decodes the whole clip into memory at load.
 */
package com.callario.client.bootstrap.app.game.inner.resounce;

import com.jme3.audio.AudioData;
import com.jme3.audio.AudioNode;
import com.callario.protocol.Protocol;

import java.util.HashMap;
import java.util.Map;

import me.soldador.advanced.ini.Initer;

import org.jetbrains.annotations.NotNull;

public class SoundResourceManager implements Initer {

    private final @NotNull ResourceManager resourceManager;

    //===
    private final @NotNull Map<Protocol.SoundType, AudioNode> soundTypeAudioNodeMap;

    public SoundResourceManager(@NotNull ResourceManager resourceManager) {
        this.resourceManager = resourceManager;

        this.soundTypeAudioNodeMap = new HashMap<>();

        //===
        var game = this.resourceManager.getGame();

        // The path runs through the game, so ResourceManager must have set its game field before
        // creating this object.
        var gameApplication = game.getGameApplication();
        var assetManager = gameApplication.getAssetManager();

        //===
        this.soundTypeAudioNodeMap.put(
                Protocol.SoundType.SUCCESS,
                new AudioNode(
                        assetManager,
                        "sounds/success.ogg",
                        AudioData.DataType.Buffer
                )
        );

    }

    public @NotNull ResourceManager getResourceManager() {
        return resourceManager;
    }

    /**
     * Returns the live map, not a copy; putting or removing entries through it changes what every
     * other caller sees.
     */
    public @NotNull Map<Protocol.SoundType, AudioNode> getSoundTypeAudioNodeMap() {
        return soundTypeAudioNodeMap;
    }

}
