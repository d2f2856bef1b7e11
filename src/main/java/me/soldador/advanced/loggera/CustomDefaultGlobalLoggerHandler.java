/*
 * Routes java.util.logging records into SLF4J. For each record, publish takes the SLF4J logger
 * with the record's logger name, fills the record's parameters into its message, and logs the
 * message with the record's throwable. The SLF4J level is chosen from the record's numeric level.
 */
package me.soldador.advanced.loggera;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * java.util.logging handler that passes each record to logback under the record's logger name.
 */
public class CustomDefaultGlobalLoggerHandler extends Handler {
    private final SimpleFormatter formatter = new SimpleFormatter();

    @Override
    public void publish(LogRecord record) {
        // A record with no logger name goes to the SLF4J root logger.
        String name = record.getLoggerName() == null ? Logger.ROOT_LOGGER_NAME : record.getLoggerName();
        Logger logger = LoggerFactory.getLogger(name);
        String message = formatter.formatMessage(record);
        Throwable thrown = record.getThrown();
        // Levels are compared by number, so a level that falls between two standard levels takes
        // the lower band. For example, CONFIG (700) is below INFO (800) but at least FINE (500),
        // so it logs at debug.
        int level = record.getLevel().intValue();
        if (level >= Level.SEVERE.intValue()) {
            logger.error(message, thrown);
        } else if (level >= Level.WARNING.intValue()) {
            logger.warn(message, thrown);
        } else if (level >= Level.INFO.intValue()) {
            logger.info(message, thrown);
        } else if (level >= Level.FINE.intValue()) {
            logger.debug(message, thrown);
        } else {
            logger.trace(message, thrown);
        }
    }

    /**
     * Nothing is held in this handler, so flush and close have no work to do.
     */
    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
