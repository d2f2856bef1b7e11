/*
 * Owns the game HUD, made of a list of progress bars and an experience HUD manager, and drives
 * their lifecycle together. init starts the bars and then the experience HUD, and destroy stops
 * them in the reverse order. simpleUpdate forwards each frame's time only to the bars. The list
 * starts empty and is exposed through getProgressBarList, so bars must be added to it before init
 * for them to be initialised.
 */
package com.callario.client.application.game.inner.hud;

import com.callario.client.application.game.SimpleUpdatable;
import com.callario.client.application.game.inner.Game;
import com.callario.client.application.game.inner.hud.exp.ExpHudManager;
import com.callario.client.application.game.inner.hud.progressbar.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import me.soldador.advanced.ini.Initer;

import org.jetbrains.annotations.NotNull;

public class HudManager implements Initer, SimpleUpdatable {


    @NotNull private final Game game;
    @NotNull private final List<ProgressBar> progressBarList;
    @NotNull private final ExpHudManager expHudManager;


    // constructor

    public HudManager(@NotNull Game game) {
        this.game = game;
        progressBarList = new ArrayList<>();
        // Passes this so ExpHudManager and its children can reach the game through getHudManager.
        // game must be assigned first, because ExpHud's constructor already reads it.
        expHudManager = new ExpHudManager(this);
    }



    // methods

    @Override
    public void init() {
        // init all progressBars
        for (ProgressBar progressBar : progressBarList) {
            progressBar.init();
        }

        // init exp hud manager
        expHudManager.init();
    }

    @Override
    public void destroy() {
        // destroy exp hud manager
        expHudManager.destroy();

        // destroy all progressBars
        for (ProgressBar progressBar : progressBarList) {
            progressBar.destroy();
        }
    }

    @Override
    public void simpleUpdate(float tpf) {
        // update all progressBars
        for (ProgressBar progressBar : progressBarList) {
            // The experience HUD is not updated per frame; it changes only when exp change packets
            // arrive.
            progressBar.simpleUpdate(tpf);
        }
    }



    // getters

    @NotNull
    public Game getGame() {
        return game;
    }

    @NotNull
    public List<ProgressBar> getProgressBarList() {
        return progressBarList;
    }

    @NotNull
    public ExpHudManager getExpHudManager() {
        return expHudManager;
    }
}
