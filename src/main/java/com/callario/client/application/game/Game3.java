/*
 * A bean whose Lombok constructor takes the network, user and scene parts. On each update it
 * advances the user before the scene; the network part is only held and exposed through its
 * getter.
 */
package com.callario.client.application.game;

import com.callario.client.application.game.network.NetworkMain;
import com.callario.client.application.game.scene.Scene;
import com.callario.client.application.game.user.User;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import me.soldador.advanced.ini.Bean;
import me.soldador.advanced.ini.Initer;

@Bean
@Getter
@RequiredArgsConstructor
public class Game3 implements Initer, Updatable {

	private final NetworkMain networkMain;
	private final User user;
	private final Scene scene;

	@Override
	public void update() {
		user.update();
		scene.update();
	}
}
