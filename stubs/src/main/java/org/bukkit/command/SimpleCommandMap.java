/* Stand-in for Bukkit's SimpleCommandMap (TokenShop's stand-in host): commands by lower-case name
 * or alias, which dispatch looks a line's first word up in. */
package org.bukkit.command;

import java.util.Arrays;
import java.util.HashMap;

public class SimpleCommandMap {

    private final HashMap<String, Command> knownCommands = new HashMap<String, Command>();

    public void register(Command command) {
        knownCommands.put(command.getName().toLowerCase(), command);
        for (String alias : command.getAliases()) {
            knownCommands.put(alias.toLowerCase(), command);
        }
    }

    public Command getCommand(String name) {
        return knownCommands.get(name.toLowerCase());
    }

    /** False when the line names no known command. */
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.trim().split(" +");
        String label = parts[0].startsWith("/") ? parts[0].substring(1) : parts[0];
        Command command = getCommand(label);
        if (command == null) {
            return false;
        }
        command.execute(sender, label, Arrays.copyOfRange(parts, 1, parts.length));
        return true;
    }
}
