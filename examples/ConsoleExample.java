// Example of the console library: a TerminalA with one command, "echo" (alias "say"). What the
// command prints through System.out comes out as a log line above the prompt. Ctrl+C ends it.
// Run from the built jar, under a terminal:
//   java -cp target/callario-client-1.0-SNAPSHOT-all.jar examples/ConsoleExample.java
import java.util.List;

import me.soldador.advanced.terminala.TerminalA;
import me.soldador.advanced.terminala.command.Command;

public class ConsoleExample {

    public static void main(String[] args) {
        // On Ctrl+C this handler runs: it prints a line through System.out, then destroy takes the
        // terminal down.
        TerminalA terminalA = new TerminalA(">", terminal -> {
            System.out.println("Ctrl+C: bye");
            terminal.destroy();
        });
        terminalA.getCommandManager().attach(new Command("echo", List.of("say")) {
            @Override
            public void execute(String... words) {
                // Words are joined with single spaces, so the words "a" and "b" print as "a b".
                System.out.println(String.join(" ", words));
            }
        });
        terminalA.init();
    }
}
