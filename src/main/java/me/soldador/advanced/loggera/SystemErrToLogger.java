package me.soldador.advanced.loggera;

import ch.qos.logback.classic.Logger;

import java.io.PrintStream;

/**
 * Replacement for System.err that logs each printed line at ERROR.
 */
public class SystemErrToLogger extends SystemOutToLogger {

    public SystemErrToLogger(PrintStream original, Logger logger) {
        super(original, logger);
    }

    /**
     * Lines are split the same way as in the parent; only the level differs.
     */
    @Override
    protected void log(Logger logger, String text) {
        logger.error(text);
    }
}
