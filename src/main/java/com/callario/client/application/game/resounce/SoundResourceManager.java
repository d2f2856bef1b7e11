/*
 * Preloads audio for protocol sound types and keeps it in a map keyed by SoundType, filled once in
 * the constructor. The constructor adds only SoundType.SUCCESS, so a lookup for any other type
 * returns null unless a caller adds it through the map the getter exposes. Assets come from the
 * AssetManager reached through the owning ResourceManager's game and application.
 */
package com.callario.client.application.game.resounce;

import com.jme3.asset.AssetManager;
import com.jme3.audio.AudioData;
import com.jme3.audio.AudioNode;
import com.callario.client.application.Application;
import com.callario.client.application.game.Game;
import com.callario.protocol.sound.SoundType;

import java.util.HashMap;
import java.util.Map;

import me.soldador.advanced.ini.Initer;

import org.jetbrains.annotations.NotNull;

public class SoundResourceManager implements Initer {

    @NotNull
    private final ResourceManager resourceManager;

    @NotNull
    private final Map<SoundType, AudioNode> soundTypeAudioNodeMap;

    public SoundResourceManager(@NotNull ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
        this.soundTypeAudioNodeMap = new HashMap<>();

        // The AssetManager is reached through resourceManager.getGame(), so the owner must have
        // its game set before it constructs this.
        Game game = this.resourceManager.getGame();
        Application application = game.getApplication();
        AssetManager assetManager = application.getAssetManager();
        // The Buffer data type loads the whole sound into memory up front, unlike Stream, which
        // suits a short effect played again and again.
        soundTypeAudioNodeMap.put(
                SoundType.SUCCESS,
                new AudioNode(
                        assetManager,
                        "sounds/success.ogg",
                        AudioData.DataType.Buffer
                )
        );
    }

    @NotNull
    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    @NotNull
    public Map<SoundType, AudioNode> getSoundTypeAudioNodeMap() {
        // Returns the live map, so entries added or removed through it change what later lookups
        // find.
        return soundTypeAudioNodeMap;
    }

}
