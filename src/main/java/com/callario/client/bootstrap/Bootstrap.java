/*
 * Creates the LoggerA and initializes it at once in the constructor, before App exists, so logging
 * is ready while the App is built. init then starts the App, and destroy shuts the App down before
 * the logger, the reverse of creation order.
 */
package com.callario.client.bootstrap;

import com.callario.client.bootstrap.app.App;

import me.soldador.advanced.ini.Initer;
import me.soldador.advanced.loggera.LoggerA;

import org.jetbrains.annotations.NotNull;

public class Bootstrap implements Initer {

    @NotNull
    private LoggerA loggerA;
    @NotNull
    private App app;

    public Bootstrap() {
        loggerA = new LoggerA();
        loggerA.init();

        app = new App();
    }

    @Override
    public void init() {
        app.init();
    }

    @Override
    public void destroy() {
        // The App is destroyed first so that anything it logs on shutdown still reaches a live
        // LoggerA.
        app.destroy();
        loggerA.destroy();
    }

    @NotNull
    public LoggerA getLoggerA() {
        return loggerA;
    }

    @NotNull
    public App getApp() {
        return app;
    }

    public void setLoggerA(@NotNull LoggerA loggerA) {
        if (loggerA == null) {
            throw new NullPointerException("loggerA is marked non-null but is null");
        }
        this.loggerA = loggerA;
    }

    public void setApp(@NotNull App app) {
        if (app == null) {
            throw new NullPointerException("app is marked non-null but is null");
        }
        this.app = app;
    }
}
