/*
 * Plays an opening track once at init, picking a secret variant with a 1 in 100 chance. It then
 * counts fixed-step updates to start looping background music two seconds after the opening's
 * whole seconds have passed. The timing assumes 20 updates per second, the rate that
 * GameApplication's default frameTime gives.
 */
package com.callario.client.application.game.inner.audio;

import com.jme3.asset.AssetManager;
import com.jme3.audio.AudioData;
import com.jme3.audio.AudioNode;
import com.callario.client.application.game.GameApplication;
import com.callario.client.application.game.Updatable;

import java.util.Random;

import me.soldador.advanced.ini.Bean;
import me.soldador.advanced.ini.Initer;

@Bean
public class Audio implements Initer, Updatable {

    /**
     * The opening length is cast to int, which drops the fraction, so 7.8 s becomes 7.
     */
    private int openingDurationInSeconds;
    /**
     * Updates since the last whole second; it is reset to 0 on every 20th update.
     */
    private int counter = 0;
    private int secondsElapsed = 0;

    @Override
    public void init() {
        AssetManager assetManager = GameApplication.instance.getAssetManager();
        String openingSound = "sounds/opening.ogg";
        if(new Random().nextInt(100) == 0) {
            openingSound = "sounds/secret_opening.ogg";
        }
        AudioNode opening = new AudioNode(assetManager,
                openingSound,
                AudioData.DataType.Stream);
        AudioData audioData = opening.getAudioData();
        this.openingDurationInSeconds = (int) audioData.getDuration();

        opening.setLooping(false);
        opening.setPositional(false);
        opening.play();
    }

    @Override
    public void update() {
        this.counter++;
        // Each 20th update counts as one second, because 20 updates take one second at a frameTime
        // of 0.05.
        if(this.counter % 20 == 0) {
            this.counter = 0;
            this.secondsElapsed++;
        }
        // Через 2 секунды после окончания вступления запускается фоновая музыка.
        if(this.secondsElapsed == this.openingDurationInSeconds + 2
                && this.counter % 20 == 0) {
            // The counter check holds only on the update that has just raised secondsElapsed, so
            // this runs once; with a 7 s opening, it runs on the 180th update.
            AssetManager assetManager = GameApplication.instance.getAssetManager();
            AudioNode backgroundMusic = new AudioNode(assetManager,
                    "sounds/gray_sky.ogg",
                    AudioData.DataType.Buffer
            );
            backgroundMusic.setLooping(true);
            backgroundMusic.setPositional(false);
            backgroundMusic.setVolume(0.15f);
            backgroundMusic.play();
        }
    }

    public int getOpeningDurationInSeconds() {
        return this.openingDurationInSeconds;
    }

    public int getCounter() {
        return this.counter;
    }

    public int getSecondsElapsed() {
        return this.secondsElapsed;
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
