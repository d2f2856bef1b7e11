/*
 * Owns the HUD parts of a game: a list of progress bars and the experience HUD manager, both given
 * this object so they can reach the game. init starts the bars first and then the experience HUD,
 * destroy tears them down in the reverse order, and simpleUpdate forwards each frame's time only
 * to the progress bars.
 */
package com.callario.client.application.game.hud;

import com.callario.client.application.SimpleUpdatable;
import com.callario.client.application.game.Game;
import com.callario.client.application.game.hud.exp.ExpHudManager;
import com.callario.client.application.game.hud.progressbar.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import me.soldador.advanced.ini.Initer;

import org.jetbrains.annotations.NotNull;

public class HudManager implements Initer, SimpleUpdatable {

    private final @NotNull Game game;
    private final @NotNull List<@NotNull ProgressBar> progressBarList;
    private final @NotNull ExpHudManager expHudManager;

    public HudManager(@NotNull Game game) {
        this.game = game;
        // Starts empty; bars must be added through getProgressBarList before init, because init,
        // destroy and simpleUpdate only visit what the list holds at that moment.
        progressBarList = new ArrayList<>();
        // game must already be assigned, because ExpHudListener's constructor reads it through
        // getGame while this object is still being built.
        expHudManager = new ExpHudManager(this);
    }

    @Override
    public void init() {

        for (ProgressBar progressBar : progressBarList)
            progressBar.init();

        expHudManager.init();
    }

    @Override
    public void destroy() {

        expHudManager.destroy();

        for (ProgressBar progressBar : progressBarList)
            progressBar.destroy();
    }

    @Override
    public void simpleUpdate(float tpf) {

        for (ProgressBar progressBar : progressBarList)
            progressBar.simpleUpdate(tpf);
    }

    public @NotNull Game getGame() {
        return game;
    }

    public @NotNull List<@NotNull ProgressBar> getProgressBarList() {
        return progressBarList;
    }

    public @NotNull ExpHudManager getExpHudManager() {
        return expHudManager;
    }
}
