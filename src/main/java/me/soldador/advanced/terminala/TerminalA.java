/*
 * Runs an interactive JLine console on its own thread and hands each typed line, after adding it
 * to history, to a CommandManager. Construction creates a LoggerA, which redirects System.out and
 * System.err into logback. It also builds the terminal and line reader, and replaces the first
 * logback ConsoleAppender it finds with a PrintAboveAppender bound to this console. init
 * initialises the logger and the commands, then starts the reader thread. destroy reverses that
 * order: it stops the thread and closes the terminal, then tears down the commands and finally
 * restores the system streams.
 */
package me.soldador.advanced.terminala;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.Appender;
import ch.qos.logback.core.ConsoleAppender;

import java.io.IOException;
import java.util.Iterator;
import java.util.function.Consumer;

import me.soldador.advanced.ini.Initer;
import me.soldador.advanced.loggera.LoggerA;
import me.soldador.advanced.terminala.command.CommandManager;

import org.jline.reader.EndOfFileException;
import org.jline.reader.LineReader;
import org.jline.reader.LineReaderBuilder;
import org.jline.reader.UserInterruptException;
import org.jline.terminal.Terminal;
import org.jline.terminal.TerminalBuilder;
import org.slf4j.LoggerFactory;

public class TerminalA implements Initer {
    private final String prompt;
    private final Consumer<TerminalA> onCtrlC;
    private final LoggerA loggerA;
    private final CommandManager commandManager;
    private Terminal terminal;
    private LineReader lineReader;
    private Thread thread;
    /**
     * Written by the thread that calls stop and read by the reader thread. It lets the reader tell
     * an interrupt caused by shutdown apart from a real Ctrl+C.
     */
    private volatile boolean stopping;

    public TerminalA(String prompt, Consumer<TerminalA> onCtrlC) {
        this.prompt = prompt;
        this.onCtrlC = onCtrlC;
        this.loggerA = new LoggerA();
        this.commandManager = new CommandManager();
        try {
            this.terminal = TerminalBuilder.terminal();
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.lineReader = LineReaderBuilder
                .builder()
                .terminal(this.terminal)
                .build();

        // Swap the first console appender for one that prints above the prompt
        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        for (Logger logger : loggerContext.getLoggerList()) {
            Iterator<Appender<ILoggingEvent>> appenderIterator = logger.iteratorForAppenders();
            while (appenderIterator.hasNext()) {
                Appender<ILoggingEvent> appender = appenderIterator.next();
                if (appender instanceof ConsoleAppender<ILoggingEvent> consoleAppender) {
                    PrintAboveAppender printAboveAppender = new PrintAboveAppender(this);
                    // Reusing the existing encoder keeps log lines formatted exactly as the
                    // console appender formatted them.
                    printAboveAppender.setEncoder(consoleAppender.getEncoder());
                    printAboveAppender.setContext(loggerContext);
                    // Started before it is attached, since a logback appender that is not started
                    // drops the events it receives.
                    printAboveAppender.start();
                    logger.detachAppender(appender);
                    logger.addAppender(printAboveAppender);
                    // Returning here means only the first console appender, across all loggers, is
                    // replaced; any others keep printing as before.
                    return;
                }
            }
        }
    }

    public TerminalA() {
        // With this default the prompt shown is "> " and Ctrl+C simply ends the reader loop.
        this(">", null);
    }

    @Override
    public void init() {
        this.loggerA.init();
        this.commandManager.init();
        this.start();
    }

    @Override
    public void destroy() {
        // Stopping first ensures the reader thread is no longer dispatching lines while commands
        // are being destroyed.
        this.stop();
        this.commandManager.destroy();
        this.loggerA.destroy();
    }

    private void start() {
        // The loop ends on an interrupt, on Ctrl+C, or at end of input, for example Ctrl+D. Any
        // exception a command throws also ends the thread.
        this.thread = new Thread(() -> {
            while (true) {
                try {
                    // An interrupt between lines is seen here; one that comes during readLine
                    // ends it with a UserInterruptException, as Ctrl+C does.
                    if (Thread.currentThread().isInterrupted()) {
                        break;
                    }
                    // A null mask means typed characters are echoed normally.
                    String line = this.lineReader.readLine(this.prompt + " ", null);
                    this.lineReader.getHistory().add(line);
                    this.commandManager.execute(line);
                } catch (UserInterruptException e) {
                    // A shutdown interrupt during readLine raises this same exception. The
                    // stopping flag keeps the callback from firing in that case.
                    if (this.onCtrlC != null && !this.stopping) {
                        this.onCtrlC.accept(this);
                    }
                    break;
                } catch (EndOfFileException e) {
                    break;
                }
            }
        });
        this.thread.start();
    }

    /**
     * Joins the reader thread before closing the terminal so it is not still reading; called from
     * the reader thread itself (a Ctrl+C handler that destroys the console), it does not wait for
     * itself.
     */
    private void stop() {
        try {
            // Set before the interrupt so the reader thread already sees it when the interrupt
            // lands.
            this.stopping = true;
            this.thread.interrupt();
            if (this.thread != Thread.currentThread()) this.thread.join();
            this.terminal.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            // If the join is interrupted, this exception is thrown before the terminal is closed,
            // so the terminal stays open.
            throw new RuntimeException(e);
        }
    }

    public String getPrompt() {
        return this.prompt;
    }

    public Consumer<TerminalA> getOnCtrlC() {
        return this.onCtrlC;
    }

    public LoggerA getLoggerA() {
        return this.loggerA;
    }

    public CommandManager getCommandManager() {
        return this.commandManager;
    }

    public Terminal getTerminal() {
        return this.terminal;
    }

    public LineReader getLineReader() {
        return this.lineReader;
    }

    public Thread getThread() {
        return this.thread;
    }

    public void setTerminal(Terminal terminal) {
        this.terminal = terminal;
    }

    public void setLineReader(LineReader lineReader) {
        this.lineReader = lineReader;
    }

    public void setThread(Thread thread) {
        this.thread = thread;
    }
}
