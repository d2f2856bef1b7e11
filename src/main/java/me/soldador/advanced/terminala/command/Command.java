/*
 * Base for console commands: a name and aliases that CommandManager matches case-insensitively,
 * and an execute method that receives the words after the name.
 */
package me.soldador.advanced.terminala.command;

import java.util.List;

import me.soldador.advanced.ini.Initer;

public abstract class Command implements Initer {
    private final String name;
    private final List<String> aliasList;

    public Command(String name, List<String> aliasList) {
        this.name = name;
        this.aliasList = aliasList;
    }

    public abstract void execute(String... args);

    public String getName() {
        return this.name;
    }

    public List<String> getAliasList() {
        return this.aliasList;
    }
}
