/* Stand-in for Bukkit's PluginCommand (TokenShop's stand-in host): a plugin.yml command run by its
 * executor, the plugin itself until one is set; a false answer sends the usage. */
package org.bukkit.command;

import java.util.List;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginCommand extends Command {

    private final Plugin owningPlugin;
    private CommandExecutor executor;

    public PluginCommand(String name, String usage, List<String> aliases, JavaPlugin owner) {
        super(name, usage, aliases);
        this.owningPlugin = owner;
        this.executor = owner;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor == null ? (JavaPlugin) owningPlugin : executor;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public Plugin getPlugin() {
        return owningPlugin;
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        // Bukkit's PluginCommand first refuses a command whose plugin is disabled and tests the
        // sender's permission; neither check happens here, so the executor always runs.
        boolean success;
        try {
            success = executor.onCommand(sender, this, label, args);
        } catch (Throwable ex) {
            throw new CommandException("Unhandled exception executing command '" + label + "' in plugin " + owningPlugin.getName(), ex);
        }
        if (!success && getUsage().length() > 0) {
            for (String line : getUsage().replace("<command>", label).split("\n")) {
                sender.sendMessage(line);
            }
        }
        return success;
    }

    @Override
    public String toString() {
        return "PluginCommand(" + getName() + ", " + owningPlugin.getName() + ")";
    }
}
