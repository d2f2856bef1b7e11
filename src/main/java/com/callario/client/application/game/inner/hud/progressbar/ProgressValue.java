/*
 * Holds the bar's fill fraction, clamped to 0..1, which ProgressBar reads each frame to size its
 * filler. The ratio overloads divide value by maxValue and hand the result to the clamping setter.
 */
package com.callario.client.application.game.inner.hud.progressbar;

import com.callario.client.application.game.SimpleUpdatable;

import me.soldador.advanced.ini.Initer;

import org.jetbrains.annotations.NotNull;

public class ProgressValue implements Initer, SimpleUpdatable {
    @NotNull
    private final ProgressBar progressBar;

    private float value;

    public ProgressValue(@NotNull ProgressBar progressBar) {
        this.progressBar = progressBar;
        this.value = 0f;
    }

    @Override
    public void simpleUpdate(float tpf) {
        //nothing yet
    }

    public void setValue(float value) {
        // Out-of-range input is clamped, so 150/100 stores 1 and -5/100 stores 0. A NaN fails both
        // checks and is stored as it is.
        if (value < 0) value = 0;
        if (value > 1) value = 1;
        this.value = value;
    }

    public void setValue(int value, int maxValue) {
        // The cast comes before the division, so 10/100 gives 0.1 rather than 0. A maxValue of 0
        // gives an infinity, which clamps to 0 or 1, or NaN when value is also 0.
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

    @NotNull
    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public float getValue() {
        return value;
    }
}
