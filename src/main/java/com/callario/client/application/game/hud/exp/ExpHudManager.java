/*
 * Groups the experience HUD display and its packet listener under the HUD manager, building both
 * in the constructor with itself as their parent. init starts the display before the listener, so
 * the HUD exists before packets can update it, and destroy stops the display first and then
 * detaches the listener.
 */
package com.callario.client.application.game.hud.exp;

import com.callario.client.application.game.hud.HudManager;

import me.soldador.advanced.ini.Initer;

import org.jetbrains.annotations.NotNull;

public class ExpHudManager implements Initer {

    private final @NotNull HudManager hudManager;
    private final @NotNull ExpHud expHud;
    private final @NotNull ExpHudListener expHudListener;

    public ExpHudManager(@NotNull HudManager hudManager) {

        this.hudManager = hudManager;

        expHud = new ExpHud(this);
        // Built after hudManager is assigned, since the listener's constructor reads the game
        // through getHudManager.
        expHudListener = new ExpHudListener(this);
    }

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

    public @NotNull HudManager getHudManager() {
        return hudManager;
    }

    public @NotNull ExpHud getExpHud() {
        return expHud;
    }

    public @NotNull ExpHudListener getExpHudListener() {
        return expHudListener;
    }
}
