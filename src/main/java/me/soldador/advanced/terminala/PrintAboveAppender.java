/*
 * A Logback appender that turns each event into bytes with the configured encoder, reads those
 * bytes back as text in the platform charset, and hands the text to the TerminalA line reader's
 * printAbove, which places it above the prompt.
 */
package me.soldador.advanced.terminala;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.AppenderBase;
import ch.qos.logback.core.encoder.Encoder;

import java.nio.charset.Charset;

/**
 * Logback appender that prints each event above the TerminalA prompt, formatted by the encoder.
 */
public class PrintAboveAppender extends AppenderBase<ILoggingEvent> {
    private final TerminalA terminalA;
    private Encoder<ILoggingEvent> encoder;

    public PrintAboveAppender(TerminalA terminalA) {
        this.terminalA = terminalA;
    }

    @Override
    protected void append(ILoggingEvent event) {
        // The encoder starts out null, so setEncoder has to be called before the first event
        // arrives.
        String text = new String(encoder.encode(event), Charset.defaultCharset());
        // stripTrailing removes the line break a pattern usually ends with, so no empty line is
        // printed after the text.
        terminalA.getLineReader().printAbove(text.stripTrailing());
    }

    public void setEncoder(Encoder<ILoggingEvent> encoder) {
        this.encoder = encoder;
    }
}
