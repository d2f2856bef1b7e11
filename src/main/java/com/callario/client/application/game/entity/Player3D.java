/*
 * Player variant of Entity3D that keeps the model node and an optional animation composer. It adds
 * an empty camera target node as a child of the wrapper node, two units up its local Y axis, so
 * the target moves and turns with the wrapper node.
 */
package com.callario.client.application.game.entity;

import com.jme3.anim.AnimComposer;
import com.jme3.math.Vector3f;
import com.jme3.scene.Node;

import lombok.Getter;
import lombok.Setter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Getter
@Setter
public class Player3D extends Entity3D {

	@NotNull private Node playerNode;
	@NotNull private Node cameraTargetNode;
	@Nullable private AnimComposer animComposer;

	public Player3D(Node node, @NotNull Node playerNode, @Nullable AnimComposer animComposer) {
		super(node);
		this.playerNode = playerNode;
		this.animComposer = animComposer;

		cameraTargetNode = new Node();
		node.attachChild(cameraTargetNode);
		cameraTargetNode.setLocalTranslation(new Vector3f(0, 2, 0));
	}

	@Override
	public void update() {
		super.update();
	}
}
