package me.soldador.advanced.loggera;

import ch.qos.logback.classic.Logger;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for System.out that logs each printed line at INFO. What logback itself prints (its
 * console appender writes to System.out) goes straight to the original stream.
 */
public class SystemOutToLogger extends PrintStream {
    private final PrintStream original;
    private final Logger logger;
    private final ByteArrayOutputStream line = new ByteArrayOutputStream();
    private static final StackWalker STACK_WALKER = StackWalker.getInstance();

    public SystemOutToLogger(PrintStream original, Logger logger) {
        super(original, true);
        this.original = original;
        this.logger = logger;
    }

    @Override
    public void write(int b) {
        // A single byte goes through the array path, so line splitting stays in one place.
        write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] buf, int off, int len) {
        // Takes no lock on the way to the original stream, so logback never waits for a thread
        // that is logging through this stream.
        if (STACK_WALKER.walk(frames -> frames.anyMatch(frame -> frame.getClassName().startsWith("ch.qos.logback.")))) {
            original.write(buf, off, len);
            return;
        }
        List<String> lines = new ArrayList<>();
        // The partial line is shared across threads. The lock covers only the buffer, and the
        // logging below runs after it is released.
        synchronized (line) {
            // Lines split on '\n' only, and a trailing '\r' is cut, so "a\r\n" logs "a". Text
            // after the last newline waits in the buffer for a later write.
            for (int i = off; i < off + len; i++) {
                if (buf[i] == '\n') {
                    // Bytes are decoded only at the end of a line, so a multi-byte character split
                    // across two writes still decodes whole.
                    String text = line.toString(Charset.defaultCharset());
                    lines.add(text.endsWith("\r") ? text.substring(0, text.length() - 1) : text);
                    line.reset();
                } else {
                    line.write(buf[i]);
                }
            }
        }
        lines.forEach(text -> log(logger, text));
    }

    @Override
    public void flush() {
        // Only the original stream is flushed. An unfinished line stays in the buffer and is not
        // logged.
        original.flush();
    }

    protected void log(Logger logger, String text) {
        logger.info(text);
    }
}
