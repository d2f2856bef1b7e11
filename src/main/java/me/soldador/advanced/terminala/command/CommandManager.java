/*
 * Keeps registered commands in attach order and dispatches a console line to the first command
 * whose name or alias matches the line's first word, ignoring case. A null line, an empty line, or
 * one with no match is dropped without any output.
 */
package me.soldador.advanced.terminala.command;

import java.util.ArrayList;
import java.util.List;

import me.soldador.advanced.ini.Initer;

public class CommandManager implements Initer {
    private final List<Command> commandList;

    public CommandManager() {
        this.commandList = new ArrayList<>();
    }

    public void execute(String command) {
        if (command == null || command.isEmpty()) {
            return;
        }

        // Collapse repeated spaces and trim one leading/trailing space
        while (command.contains("  ")) {
            command = command.replace("  ", " ");
        }
        if (command.startsWith(" ")) {
            command = command.substring(1);
        }
        if (command.endsWith(" ")) {
            command = command.substring(0, command.length() - 1);
        }

        // A line of only spaces reaches this point as "", which matches only a command named or
        // aliased "".
        if (!command.contains(" ")) {
            Command commandExecutor = this.findByCommandName(command);
            if (commandExecutor == null) {
                return;
            }
            commandExecutor.execute();
        } else {
            String[] args = command.split(" ");
            // For "ls -a b", args is ["ls", "-a", "b"] and the command is executed with ["-a",
            // "b"].
            Command commandExecutor = this.findByCommandName(args[0]);
            if (commandExecutor == null) {
                return;
            }
            String[] argsWithoutCommand = new String[args.length - 1];
            System.arraycopy(args, 1, argsWithoutCommand, 0, argsWithoutCommand.length);
            commandExecutor.execute(argsWithoutCommand);
        }
    }

    public Command findByCommandName(String commandName) {
        // The earliest attached command wins, and a command's name is checked before its aliases.
        // A later command sharing a name or alias is never reached.
        for (Command command : this.commandList) {
            if (command.getName().equalsIgnoreCase(commandName)) {
                return command;
            }
            for (String alias : command.getAliasList()) {
                if (alias.equalsIgnoreCase(commandName)) {
                    return command;
                }
            }
        }
        return null;
    }

    public Command attach(Command command) {
        // No duplicate check: attaching the same command twice stores it twice, and detach removes
        // one occurrence per call.
        this.commandList.add(command);
        return command;
    }

    public Command detach(Command command) {
        this.commandList.remove(command);
        return command;
    }

    public List<Command> getCommandList() {
        // This is the live list, so changes made through it alter dispatch directly.
        return this.commandList;
    }
}
