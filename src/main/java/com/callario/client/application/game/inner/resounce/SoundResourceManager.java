/*
 * Maps each protocol sound type to a preloaded AudioNode, so callers can look up the clip to play
 * for a type. The clips are loaded in the constructor through the game's asset manager. The getter
 * hands out the map itself, so changes made by callers affect later lookups.
 */
package com.callario.client.application.game.inner.resounce;

import com.jme3.asset.AssetManager;
import com.jme3.audio.AudioData;
import com.jme3.audio.AudioNode;
import com.callario.client.application.game.GameApplication;
import com.callario.client.application.game.inner.Game;
import com.callario.protocol.Protocol;

import java.util.HashMap;
import java.util.Map;

import me.soldador.advanced.ini.Initer;

import org.jetbrains.annotations.NotNull;

public class SoundResourceManager implements Initer {
    @NotNull
    private final ResourceManager resourceManager;

    @NotNull
    private final Map<Protocol.SoundType, AudioNode> soundTypeAudioNodeMap;

    public SoundResourceManager(@NotNull ResourceManager resourceManager) {
        this.resourceManager = resourceManager;

        this.soundTypeAudioNodeMap = new HashMap<>();

        Game game = this.resourceManager.getGame();
        GameApplication gameApplication = game.getGameApplication();
        AssetManager assetManager = gameApplication.getAssetManager();

        // Only SUCCESS is registered, so a lookup for any other sound type returns null. Buffer
        // loads the whole clip into memory instead of streaming it.
        soundTypeAudioNodeMap.put(Protocol.SoundType.SUCCESS, new AudioNode(assetManager, "sounds/success.ogg", AudioData.DataType.Buffer));
    }

    @NotNull
    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    @NotNull
    public Map<Protocol.SoundType, AudioNode> getSoundTypeAudioNodeMap() {
        return soundTypeAudioNodeMap;
    }
}
