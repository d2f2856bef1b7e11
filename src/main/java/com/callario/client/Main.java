/*
 * Reads the join key from the joinKey system property, empty when unset, then builds the
 * Application, registers its destroy as a shutdown hook and starts it.
 */
package com.callario.client;

import com.callario.client.application.Application;

public class Main {

    public static String VEPVEP_JOIN_KEY = "";

    public static void main(String[] args) {

        VEPVEP_JOIN_KEY = System.getProperty("joinKey", "");

        Application application = new Application();
        Runtime.getRuntime().addShutdownHook(new Thread(application::destroy));
        application.init();
    }
}
