/*
 * Scene-side wrapper around a node. Constructing it attaches the node to the application's root
 * node and labels it with a 2D text showing a random number from 0 to 999. update refreshes that
 * label, and entityId stays -1 until it is set.
 */
package com.callario.client.application.game.entity;

import com.jme3.scene.Node;
import com.callario.client.application.Application;
import com.callario.client.application.game.Updatable;
import com.callario.client.application.game.util.Attached2DText;

import java.util.Random;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Entity3D implements Updatable {

	private int entityId = -1;
	private Node node;
	private Attached2DText attached2DText;

	public Entity3D(Node node) {
		this.node = node;

		Application application = Application.instance;
		Node rootNode = application.getRootNode();
		rootNode.attachChild(node);

		attached2DText = new Attached2DText(node, "Random=" + new Random().nextInt(1000));
	}

	@Override
	public void update() {
		attached2DText.update();
	}
}
