/*
 * Bean that plays a one-shot opening track on init and later starts looping background music,
 * timing the gap by counting update calls rather than wall-clock time. init records the opening
 * length in whole seconds; update converts ticks to seconds and starts the music once, two seconds
 * after that length.
 */
package com.callario.client.bootstrap.app.game.inner.audio;

import com.jme3.asset.AssetManager;
import com.jme3.audio.AudioData;
import com.jme3.audio.AudioNode;
import com.callario.client.bootstrap.app.game.GameApplication;
import com.callario.client.bootstrap.app.game.Updatable;

import java.util.Random;

import me.soldador.advanced.ini.Bean;
import me.soldador.advanced.ini.Initer;

@Bean
public class Audio implements Initer, Updatable {

    private int openingDurationInSeconds;

    private int counter = 0;
    private int secondsElapsed = 0;

    public Audio() {
    }

    @Override
    public void init() {
        AssetManager assetManager = GameApplication.instance.getAssetManager();
        String openingSound = "sounds/opening.ogg";
        {
            // nextInt(100) yields 0 to 99, so the alternate opening is chosen with a 1-in-100
            // chance.
            int value = (new Random()).nextInt(100);
            if (value == 0) {
                openingSound = "sounds/secret_opening.ogg";
            }
        }
        AudioNode opening = new AudioNode(assetManager, openingSound, AudioData.DataType.Stream);
        AudioData audioData = opening.getAudioData();
        // The cast truncates: a 5.7-second track gives 5, so the music starts at secondsElapsed 7,
        // which is the 140th update.
        openingDurationInSeconds = (int) audioData.getDuration();

        opening.setLooping(false);
        opening.setPositional(false);
        opening.play();
    }

    @Override
    public void update() {
        // 20 updates count as one second
        if (++counter % 20 == 0) {
            counter = 0;
            ++secondsElapsed;
        }
        if (secondsElapsed == openingDurationInSeconds + 2) {
            // counter is 0 only on the update that has just bumped secondsElapsed, so this block
            // runs once; by the next reset secondsElapsed has moved past the target.
            if (counter % 20 == 0) {
                AssetManager assetManager = GameApplication.instance.getAssetManager();
                AudioNode backgroundMusic = new AudioNode(assetManager, "sounds/gray_sky.ogg", AudioData.DataType.Buffer);
                backgroundMusic.setLooping(true);
                backgroundMusic.setPositional(false);
                backgroundMusic.setVolume(0.15f);
                backgroundMusic.play();
            }
        }
    }

    public int getOpeningDurationInSeconds() {
        return openingDurationInSeconds;
    }

    public int getCounter() {
        return counter;
    }

    public int getSecondsElapsed() {
        return secondsElapsed;
    }

    public void setOpeningDurationInSeconds(int openingDurationInSeconds) {
        this.openingDurationInSeconds = openingDurationInSeconds;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public void setSecondsElapsed(int secondsElapsed) {
        this.secondsElapsed = secondsElapsed;
    }
}
