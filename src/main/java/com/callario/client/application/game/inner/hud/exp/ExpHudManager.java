/*
 * Groups the experience HUD text and its packet listener under one HudManager, building both in
 * the constructor with a reference back to itself. init starts the text and then the listener, and
 * destroy removes the text first and then detaches the listener.
 */
package com.callario.client.application.game.inner.hud.exp;

import com.callario.client.application.game.inner.hud.HudManager;

import me.soldador.advanced.ini.Initer;

import org.jetbrains.annotations.NotNull;

public class ExpHudManager implements Initer {


    @NotNull private final HudManager hudManager;
    @NotNull private final ExpHud expHud;
    @NotNull private final ExpHudListener expHudListener;


    // constructor

    public ExpHudManager(@NotNull HudManager hudManager) {
        this.hudManager = hudManager;
        // Both children reach the game through getHudManager, so hudManager must be assigned
        // before they are built.
        expHud = new ExpHud(this);
        expHudListener = new ExpHudListener(this);
    }



    // methods

    @Override
    public void init() {
        expHud.init();
        expHudListener.init();
    }

    @Override
    public void destroy() {
        expHud.destroy();
        expHudListener.destroy();
    }



    // getters

    @NotNull
    public HudManager getHudManager() {
        return hudManager;
    }

    @NotNull
    public ExpHud getExpHud() {
        return expHud;
    }

    @NotNull
    public ExpHudListener getExpHudListener() {
        return expHudListener;
    }
}
