/* Stand-in for Bukkit's CommandExecutor (TokenShop's stand-in host). */
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
