/*
 * Holds a progress bar's fill fraction, clamped to 0 to 1. Each two-argument setValue divides
 * value by maxValue and passes the result to the one-argument clamp. ProgressBar reads the stored
 * value each frame to size its filler.
 */
package com.callario.client.bootstrap.app.game.inner.hud.progressbar;

import com.callario.client.bootstrap.app.game.SimpleUpdatable;

import lombok.Getter;

import me.soldador.advanced.ini.Initer;

import org.jetbrains.annotations.NotNull;

@Getter
public class ProgressValue implements Initer, SimpleUpdatable {

    private final @NotNull ProgressBar progressBar;
    private float value;

    public ProgressValue(@NotNull ProgressBar progressBar) {
        this.progressBar = progressBar;
        value = 0f;
    }

    @Override
    public void simpleUpdate(float tpf) {
    }

    public void setValue(float value) {
        // For example, 150 of 100 gives 1.5, which is stored as 1; −5 of 100 gives −0.05, which is
        // stored as 0.
        if (value < 0) {
            value = 0;
        }
        if (value > 1) {
            value = 1;
        }
        this.value = value;
    }

    public void setValue(int value, int maxValue) {
        // The cast to float comes before the division; dividing the two ints directly, 10 / 100
        // would give 0.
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

}
