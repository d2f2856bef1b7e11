/*
 * Owns the game's HUD parts and drives their lifecycle. init starts each progress bar and then the
 * exp HUD. destroy stops them in the reverse order. simpleUpdate passes the frame time only to the
 * progress bars. The bar list starts empty and is reachable through its getter, so a bar is only
 * initialised if it is added before init.
 */
package com.callario.client.bootstrap.app.game.inner.hud;

import com.callario.client.bootstrap.app.game.SimpleUpdatable;
import com.callario.client.bootstrap.app.game.inner.Game;
import com.callario.client.bootstrap.app.game.inner.hud.exp.ExpHudManager;
import com.callario.client.bootstrap.app.game.inner.hud.progressbar.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import me.soldador.advanced.ini.Initer;

import org.jetbrains.annotations.NotNull;

@Getter
public class HudManager implements Initer, SimpleUpdatable {

    private final @NotNull Game game;
    private final @NotNull List<ProgressBar> progressBarList;
    private final @NotNull ExpHudManager expHudManager;

    public HudManager(@NotNull Game game) {
        this.game = game;
        this.progressBarList = new ArrayList<>();
        // Must come after game is assigned, because the ExpHudListener built inside ExpHudManager
        // reads getGame() in its constructor.
        this.expHudManager = new ExpHudManager(this);
    }

    @Override
    public void init() {
        for (ProgressBar progressBar : progressBarList) {
            progressBar.init();
        }
        expHudManager.init();
    }

    @Override
    public void destroy() {
        expHudManager.destroy();
        for (ProgressBar progressBar : progressBarList) {
            progressBar.destroy();
        }
    }

    @Override
    public void simpleUpdate(float tpf) {
        // The exp HUD gets no per-frame call from here; it changes only when packets arrive.
        for (ProgressBar progressBar : progressBarList) {
            progressBar.simpleUpdate(tpf);
        }
    }

}
