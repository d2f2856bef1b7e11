/*
 * Groups the exp HUD view and its packet listener. The constructor stores hudManager before
 * building them, because the listener reads it. init and destroy both handle the view before the
 * listener.
 */
package com.callario.client.bootstrap.app.game.inner.hud.exp;

import com.callario.client.bootstrap.app.game.inner.hud.HudManager;

import lombok.Getter;

import me.soldador.advanced.ini.Initer;

import org.jetbrains.annotations.NotNull;

@Getter
public class ExpHudManager implements Initer {

    private final @NotNull HudManager hudManager;
    private final @NotNull ExpHud expHud;
    private final @NotNull ExpHudListener expHudListener;

    public ExpHudManager(@NotNull HudManager hudManager) {
        this.hudManager = hudManager;
        this.expHud = new ExpHud(this);
        this.expHudListener = new ExpHudListener(this);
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
}
