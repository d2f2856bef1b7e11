package me.soldador.advanced.loggera;

import ch.qos.logback.classic.Logger;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;

/**
 * Stand-in for System.out that logs each printed line at INFO. What the logger itself prints while
 * logging (its console appender writes to System.out) goes straight to the original stream.
 */
public class SystemOutToLogger extends PrintStream {
    private final PrintStream original;
    private final Logger logger;
    private final ByteArrayOutputStream line = new ByteArrayOutputStream();
    private final ThreadLocal<Boolean> logging = ThreadLocal.withInitial(() -> false);

    public SystemOutToLogger(PrintStream original, Logger logger) {
        super(original, true);
        this.original = original;
        this.logger = logger;
    }

    @Override
    public void write(int b) {
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public synchronized void write(byte[] buf, int off, int len) {
        if (logging.get()) {
            original.write(buf, off, len);
            return;
        }
        for (int i = off; i < off + len; i++) {
            if (buf[i] == '\n') {
                String text = line.toString(Charset.defaultCharset());
                line.reset();
                logging.set(true);
                try {
                    log(logger, text.endsWith("\r") ? text.substring(0, text.length() - 1) : text);
                } finally {
                    logging.set(false);
                }
            } else {
                line.write(buf[i]);
            }
        }
    }

    protected void log(Logger logger, String text) {
        logger.info(text);
    }
}
