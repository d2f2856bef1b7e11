/*
 * Sets up logging as soon as it is constructed. It takes the root logback logger and switches it
 * to DEBUG when the "debug" system property is true. It sends java.util.logging's global and root
 * loggers to one custom handler, and replaces System.out and System.err with streams that write
 * into the root logger. The original streams are kept in fields so destroy can put them back. The
 * setters only change fields: they neither install nor remove anything in System.
 */
package me.soldador.advanced.loggera;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;

import me.soldador.advanced.ini.Bean;
import me.soldador.advanced.ini.Initer;

import org.slf4j.LoggerFactory;

@Bean
public class LoggerA implements Initer {
    private Logger logger;
    private PrintStream sourceOut;
    private PrintStream sourceErr;
    private PrintStream customOut;
    private PrintStream customErr;

    public LoggerA() {
        // The root logback logger, kept in the field for getLogger.
        this.logger = ((Logger) LoggerFactory.getLogger(
                Logger.ROOT_LOGGER_NAME));
        // Boolean.parseBoolean is true only for "true" in any letter case. An absent property or
        // any other value leaves the root level as configured elsewhere.
        boolean isDebug = Boolean.parseBoolean(System.getProperty("debug", "false"));
        if (isDebug) {
            logger.setLevel(Level.DEBUG);
        }

        // Replace the java.util.logging handlers with the custom one
        List<java.util.logging.Logger> loggerList = new ArrayList<>();
        loggerList.add(java.util.logging.Logger.getGlobal());
        loggerList.add(java.util.logging.Logger.getLogger(""));
        for (java.util.logging.Logger julLogger : loggerList) {
            // The global logger's parent is the root logger "", which is also in this list.
            // Without this, a global record would reach the custom handler twice.
            julLogger.setUseParentHandlers(false);
            // getHandlers returns an array, so removing handlers inside this loop does not disturb
            // the iteration.
            for (Handler handler : julLogger.getHandlers()) {
                julLogger.removeHandler(handler);
            }
            julLogger.addHandler(new CustomDefaultGlobalLoggerHandler());
        }

        // Redirect System.out and System.err into the logger
        this.sourceOut = System.out;
        this.sourceErr = System.err;
        // The wrappers receive the original streams, because they are read here before
        // System.setOut and System.setErr run below.
        this.customOut = new SystemOutToLogger(System.out, logger);
        this.customErr = new SystemErrToLogger(System.err, logger);
        System.setOut(this.customOut);
        System.setErr(this.customErr);
    }

    @Override
    public void destroy() {
        // Puts the saved streams back; the wrapper streams are not closed.
        System.setOut(this.sourceOut);
        System.setErr(this.sourceErr);
    }

    public Logger getLogger() {
        return this.logger;
    }

    public PrintStream getSourceOut() {
        return this.sourceOut;
    }

    public PrintStream getSourceErr() {
        return this.sourceErr;
    }

    public PrintStream getCustomOut() {
        return this.customOut;
    }

    public PrintStream getCustomErr() {
        return this.customErr;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    public void setSourceOut(PrintStream sourceOut) {
        this.sourceOut = sourceOut;
    }

    public void setSourceErr(PrintStream sourceErr) {
        this.sourceErr = sourceErr;
    }

    public void setCustomOut(PrintStream customOut) {
        this.customOut = customOut;
    }

    public void setCustomErr(PrintStream customErr) {
        this.customErr = customErr;
    }
}
