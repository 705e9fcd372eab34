/* Stand-in for Bukkit's Command (TokenShop's stand-in host): a name, its usage and aliases. */
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Bukkit's Command, there is no description, permission or setter here.
 */
public abstract class Command {

    private final String name;
    private final String usage;
    private final List<String> aliases;

    protected Command(String name, String usage, List<String> aliases) {
        this.name = name;
        this.usage = usage == null ? "" : usage;
        this.aliases = aliases == null ? new ArrayList<String>() : new ArrayList<String>(aliases);
    }

    public String getName() {
        return name;
    }

    public String getUsage() {
        return usage;
    }

    public List<String> getAliases() {
        return aliases;
    }

    public abstract boolean execute(CommandSender sender, String label, String[] args);
}
