/*
 * Tests the console parts. CommandManager matching and argument splitting is tested directly.
 * LoggerA is checked while it routes System.out, System.err and java.util.logging into Logback,
 * then hands the streams back. Two tests drive TerminalA through a JLine terminal fed by a pipe.
 * One checks that typed lines run commands, output shows above the prompt, and Ctrl-C ends the
 * reader thread and calls the handler. The other checks that destroy ends the reader. After each
 * test the saved System streams are restored and Logback is reset and reconfigured, so
 * redirections and added appenders do not leak.
 */
package me.soldador.advanced.terminala;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.classic.util.ContextInitializer;
import ch.qos.logback.core.read.ListAppender;

import java.io.ByteArrayOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import me.soldador.advanced.loggera.LoggerA;
import me.soldador.advanced.terminala.command.Command;
import me.soldador.advanced.terminala.command.CommandManager;

import org.jline.reader.LineReaderBuilder;
import org.jline.terminal.Attributes;
import org.jline.terminal.impl.ExternalTerminal;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

import static org.junit.jupiter.api.Assertions.*;

class ConsoleTest {

    /**
     * Captured when the test instance is created, before any test swaps the streams.
     */
    final PrintStream out = System.out;
    final PrintStream err = System.err;

    @AfterEach
    void restore() throws Exception {
        System.setOut(out);
        System.setErr(err);
        LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
        // reset drops the appenders a test added, and autoConfig loads the normal configuration
        // again.
        context.reset();
        new ContextInitializer(context).autoConfig();
    }

    static class Recorder extends Command {
        /**
         * Holds one entry per execute call, with the arguments it received.
         */
        final List<List<String>> calls = new CopyOnWriteArrayList<>();

        Recorder(String name, String... aliases) {
            super(name, List.of(aliases));
        }

        @Override
        public void execute(String... args) {
            calls.add(List.of(args));
        }
    }

    @Test
    void commandManagerMatchesNamesAndAliasesAndSplitsArguments() {
        CommandManager commandManager = new CommandManager();
        Recorder echo = (Recorder) commandManager.attach(new Recorder("echo", "say"));
        // "ECHO" differs from "echo" only in case. Matching ignores case, as "STOP now" and "Say"
        // show, so the earlier echo wins and ECHO receives nothing until echo is detached.
        Recorder shadowed = (Recorder) commandManager.attach(new Recorder("ECHO"));
        Recorder stop = (Recorder) commandManager.attach(new Recorder("stop"));

        commandManager.execute("echo");
        // Trace: "  Say   a  b " is trimmed and split on runs of spaces, giving the alias say and
        // the arguments [a, b].
        commandManager.execute("  Say   a  b ");
        commandManager.execute("STOP now");
        // Empty, blank, null and unknown input reach no recorder and throw nothing.
        commandManager.execute("");
        commandManager.execute(" ");
        commandManager.execute(null);
        commandManager.execute("unknown x");

        assertEquals(List.of(List.of(), List.of("a", "b")), echo.calls);
        assertEquals(List.of(List.of("now")), stop.calls);
        assertTrue(shadowed.calls.isEmpty());
        commandManager.detach(echo);
        commandManager.execute("echo c");
        assertEquals(List.of(List.of("c")), shadowed.calls);
    }

    @Test
    void loggerARoutesSystemStreamsAndJavaLoggingIntoLogbackAndRestoresThem() {
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        PrintStream consoleStream = new PrintStream(console, true);
        // The stream is swapped in before LoggerA is made, so both the printed output and the
        // stream restored on destroy can be checked.
        System.setOut(consoleStream);
        Logger root = (Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
        ListAppender<ILoggingEvent> events = new ListAppender<>();
        events.start();
        // The list appender on the root logger records every event as data, whatever the console
        // pattern.
        root.addAppender(events);

        LoggerA loggerA = new LoggerA();
        System.out.println("hello out");
        System.err.println("hello err");
        java.util.logging.Logger.getLogger("jul.test").warning("hello jul");
        LoggerFactory.getLogger("direct").info("hello direct");
        loggerA.destroy();
        // After destroy, printing goes straight to the console without a log event.
        System.out.println("after");

        List<String> logged = new ArrayList<>();
        events.list.forEach(event -> logged.add(event.getLevel() + " " + event.getLoggerName() + " " + event.getFormattedMessage()));
        // System.out lines log at INFO and System.err lines at ERROR, both on ROOT. The JUL
        // warning keeps its logger name and becomes WARN.
        assertEquals(List.of("INFO ROOT hello out", "ERROR ROOT hello err", "WARN jul.test hello jul", "INFO direct hello direct"), logged);
        String printed = console.toString();
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts
        // occurrences. "xAyAz" splits on "A" into 3 pieces, meaning 2 occurrences. Exactly one
        // here means the line was not printed twice.
        assertEquals(1, printed.split("ROOT - hello out", -1).length - 1, printed);
        assertEquals(1, printed.split("direct - hello direct", -1).length - 1, printed);
        assertTrue(printed.endsWith("after" + System.lineSeparator()));
        assertSame(consoleStream, System.out);
        assertEquals(Level.INFO, events.list.get(0).getLevel());
    }

    @Test
    void terminalADispatchesTypedLinesPrintsAboveThePromptAndHandsCtrlCOn() throws Exception {
        PipedOutputStream keyboard = new PipedOutputStream();
        // Bytes written to keyboard arrive at the terminal as typed input.
        PipedInputStream input = new PipedInputStream(keyboard);
        ByteArrayOutputStream screen = new ByteArrayOutputStream();
        List<TerminalA> interrupted = new CopyOnWriteArrayList<>();
        CountDownLatch ran = new CountDownLatch(1);

        // The handler receives the TerminalA on Ctrl-C, and the list records each call.
        TerminalA terminalA = new TerminalA(">", interrupted::add);
        ExternalTerminal terminal = new ExternalTerminal("test", "dumb", input, screen, StandardCharsets.UTF_8);
        Attributes attributes = terminal.getAttributes();
        // With ISIG on and VINTR set to 3, the byte 3 (Ctrl-C) raises an interrupt signal instead
        // of being read as a character.
        attributes.setLocalFlag(Attributes.LocalFlag.ISIG, true);
        attributes.setControlChar(Attributes.ControlChar.VINTR, 3);
        terminal.setAttributes(attributes);
        terminalA.setTerminal(terminal);
        terminalA.setLineReader(LineReaderBuilder.builder().terminal(terminal).build());
        terminalA.getCommandManager().attach(new Command("echo", List.of()) {
            @Override
            public void execute(String... args) {
                // This runs on the terminal's thread. The line reaches the screen as a ROOT log
                // line followed by a fresh prompt.
                System.out.println("said " + String.join(" ", args));
                ran.countDown();
            }
        });
        terminalA.init();
        try {
            keyboard.write("echo hi there\n".getBytes());
            keyboard.flush();
            // Waits, bounded at ten seconds, until the command has actually run on the reader
            // thread.
            assertTrue(ran.await(10, TimeUnit.SECONDS));
            long end = System.currentTimeMillis() + 5000;
            // Waits for the prompt after the command's output: the reader is back in readLine.
            while (!screen.toString().matches("(?s).*ROOT - said hi there.*> .*") && System.currentTimeMillis() < end) Thread.sleep(20);
            assertTrue(screen.toString().matches("(?s).*ROOT - said hi there.*> .*"), screen.toString());

            // This is the VINTR byte set above.
            keyboard.write(3);
            keyboard.flush();
            terminalA.getThread().join(10_000);
            assertFalse(terminalA.getThread().isAlive());
            // The handler ran exactly once, with this TerminalA.
            assertEquals(List.of(terminalA), interrupted);
        } finally {
            // The reader thread is stopped even when an assertion fails.
            terminalA.destroy();
        }
    }

    @Test
    void destroyEndsTheReaderWaitingAtThePromptWithoutTheCtrlCHandler() throws Exception {
        // Nothing is ever written to the pipe, so the reader stays blocked at the prompt.
        PipedInputStream input = new PipedInputStream(new PipedOutputStream());
        ByteArrayOutputStream screen = new ByteArrayOutputStream();
        List<TerminalA> interrupted = new CopyOnWriteArrayList<>();
        TerminalA terminalA = new TerminalA(">", interrupted::add);
        ExternalTerminal terminal = new ExternalTerminal("test", "dumb", input, screen, StandardCharsets.UTF_8);
        terminalA.setTerminal(terminal);
        terminalA.setLineReader(LineReaderBuilder.builder().terminal(terminal).build());
        terminalA.init();
        long end = System.currentTimeMillis() + 5000;
        while (!screen.toString().contains("> ") && System.currentTimeMillis() < end) Thread.sleep(20);

        terminalA.destroy();
        // The thread is checked with no join, so destroy must return only after the reader thread
        // has ended.
        assertFalse(terminalA.getThread().isAlive());
        // Ending the reader through destroy must not call the Ctrl-C handler.
        assertTrue(interrupted.isEmpty());
    }
}
