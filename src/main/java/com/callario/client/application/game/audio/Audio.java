/*
 * Plays an opening track once, then starts looping background music at 15% volume once update has
 * counted the opening's length plus two seconds. init streams the opening, picks the alternate
 * file on a 1-in-100 roll, and stores the length cut down to whole seconds. init must run before
 * update so that this length is set.
 */
package com.callario.client.application.game.audio;

import com.jme3.asset.AssetManager;
import com.jme3.audio.AudioData;
import com.jme3.audio.AudioNode;
import com.callario.client.application.Application;
import com.callario.client.application.game.Updatable;

import java.util.Random;

import lombok.Getter;
import lombok.Setter;

import me.soldador.advanced.ini.Bean;
import me.soldador.advanced.ini.Initer;

@Bean
@Getter
@Setter
public class Audio implements Initer, Updatable{

	private int openingDurationInSeconds;
	private int counter = 0;
	private int secondsElapsed = 0;

	@Override
	public void init() {
		AssetManager assetManager = Application.instance.getAssetManager();

		// Загрузка звука
		String openingSound = "sounds/opening.ogg";
		if (new Random().nextInt(100) == 0) {
			openingSound = "sounds/secret_opening.ogg";
		}

		AudioNode opening = new AudioNode(assetManager, openingSound, AudioData.DataType.Stream);
		AudioData audioData = opening.getAudioData();
		openingDurationInSeconds = (int)audioData.getDuration();

		opening.setLooping(false);
		opening.setPositional(false);

		// Начало воспроизведения
		opening.play();
	}

	@Override
	public void update() {
		counter++;

		if (counter % 20 == 0) { // Предполагая, что вызывается 20 раз в секунду
			counter = 0;
			secondsElapsed++;
		}

		// Example for a 30-second opening: the check passes only on the call where counter resets
		// to 0 and secondsElapsed becomes 32. Later resets push secondsElapsed past 32, so the
		// music starts only once.
		if (secondsElapsed == openingDurationInSeconds + 2 && counter % 20 == 0) {
			AssetManager assetManager = Application.instance.getAssetManager();

			// Загрузка звука
			AudioNode backgroundMusic = new AudioNode(assetManager, "sounds/gray_sky.ogg", AudioData.DataType.Buffer);
			backgroundMusic.setLooping(true);
			backgroundMusic.setPositional(false);
			backgroundMusic.setVolume(0.15F);
			backgroundMusic.play();
		}

	}
}
