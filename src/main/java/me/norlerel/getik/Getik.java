package me.norlerel.getik;

import me.norlerel.getik.request.GetRequest;

import org.jetbrains.annotations.NotNull;

/**
 * Entry point of the HTTP helpers: each call starts a new request.
 */
public class Getik {

    /**
     * Each call builds a new GetRequest, so calls share nothing.
     */
    public static @NotNull GetRequest get(@NotNull String url) {
        return new GetRequest(url);
    }
}
