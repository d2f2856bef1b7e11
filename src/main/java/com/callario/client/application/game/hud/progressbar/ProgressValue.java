/*
 * Holds a progress bar's fill fraction, clamped to 0 through 1, with overloads that turn a value
 * and maximum into that fraction; ProgressBar reads getValue each frame to size its filler.
 */
package com.callario.client.application.game.hud.progressbar;

import com.callario.client.application.SimpleUpdatable;

import me.soldador.advanced.ini.Initer;

import org.jetbrains.annotations.NotNull;

public class ProgressValue implements Initer, SimpleUpdatable {

    //need to 0 <= value <= 1

    private final @NotNull ProgressBar progressBar;
    private float value;

    public ProgressValue(@NotNull ProgressBar progressBar) {
        this.progressBar = progressBar;

        value = 0;
    }

    @Override
    public void simpleUpdate(float tpf) {

    }


    public void setValue(float value) {

        // Out-of-range input is clamped, not rejected: 1.5 becomes 1 and -0.2 becomes 0.
        if (value<0)
            value = 0;

        if (value>1)
            value = 1;

        this.value = value;
    }

    public void setValue(int value, int maxValue) {

        // The cast before dividing keeps the fraction: 10 and 100 give 0.1, where int division
        // would give 0; a positive value over a maxValue of 0 gives infinity, which clamps to 1.
        float progress = (float) value / maxValue;
        setValue(progress);
    }

    public void setValue(float value, float maxValue) {

        float progress = value / maxValue;
        setValue(progress);
    }

    public void setValue(double value, double maxValue) {

        float progress = (float) (value / maxValue);
        setValue(progress);
    }

    public @NotNull ProgressBar getProgressBar() {
        return progressBar;
    }

    public float getValue() {
        return value;
    }
}
