/* Stand-in for the Bukkit server (TokenShop's stand-in host): online players, the console, the
 * command map, plugins, services (a Vault plugin and an in-memory economy) and the scheduler. */
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.craftbukkit.MemoryEconomy;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * A concrete class, where Bukkit's Server is an interface; besides its getters it adds join, tick,
 * setEcho, echo and show, so the host can be driven from outside and what happens can be printed.
 */
public class Server {

    private final File worldContainer;
    private final Logger logger = Logger.getLogger("Minecraft");
    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final PluginManager pluginManager = new PluginManager(this, commandMap);
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private final List<Player> players = new ArrayList<Player>();
    /**
     * Only this one world exists, and getWorld(String) finds no other name.
     */
    private final World world = new World("world");
    private PrintStream echo;

    /** A server whose plugins folder lies in worldContainer. */
    public Server(File worldContainer) {
        this.worldContainer = worldContainer;
        // A real server has only the plugins and services it loads; here a Vault plugin and an
        // in-memory Economy are always present, before any plugin is loaded.
        pluginManager.addPlugin(new VaultPlugin());
        servicesManager.register(Economy.class, new MemoryEconomy());
        Bukkit.setServer(this);
    }

    public File getPluginsFolder() {
        return new File(worldContainer, "plugins");
    }

    public Logger getLogger() {
        return logger;
    }

    /** Prints what players and the console are sent, broadcasts and opened screens there. */
    public void setEcho(PrintStream out) {
        echo = out;
    }

    public void echo(String line) {
        if (echo != null) {
            echo.println(ChatColor.stripColor(line));
        }
    }

    public void show(Player player, Inventory inv) {
        echo("[" + player.getName() + "] opened screen \"" + inv.getName() + "\"");
        for (int i = 0; i < inv.getSize(); i++) {
            ItemStack item = inv.getItem(i);
            if (item != null) {
                org.bukkit.inventory.meta.ItemMeta meta = item.getItemMeta();
                echo("    slot " + i + ": " + item.getType() + " x" + item.getAmount()
                        + (meta != null && meta.hasDisplayName() ? " name \"" + meta.getDisplayName() + "\"" : "")
                        + (meta != null && meta.hasLore() ? " lore " + meta.getLore() : "")
                        + (item.getEnchantments().isEmpty() ? "" : " enchants " + item.getEnchantments().toString().replaceAll("Enchantment\\[\\d+, (\\w+)\\]", "$1")));
            }
        }
    }

    /** The player joins as an operator or not (PlayerJoinEvent). */
    public Player join(String name, boolean op) {
        Player player = new Player(this, name, op, world);
        players.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public Player getPlayerExact(String name) {
        for (Player p : players) {
            if (p.getName().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    /** The online player of that name, else the one whose name starts with it most closely. */
    public Player getPlayer(String name) {
        Player found = getPlayerExact(name);
        if (found == null) {
            for (Player p : players) {
                if (p.getName().toLowerCase().startsWith(name.toLowerCase()) && (found == null || p.getName().length() < found.getName().length())) {
                    found = p;
                }
            }
        }
        return found;
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public World getWorld() {
        return world;
    }

    public int broadcastMessage(String message) {
        echo("[Broadcast] " + message);
        for (Player p : players) {
            p.getMessages().add(message);
        }
        return players.size();
    }

    /** Runs a command line; an unknown command or an executor's exception is answered. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        try {
            if (commandMap.dispatch(sender, commandLine)) {
                return true;
            }
            sender.sendMessage("Unknown command. Type \"help\" for help.");
        } catch (RuntimeException ex) {
            logger.log(Level.SEVERE, "Command exception: " + commandLine, ex);
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
        }
        return false;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public SimpleCommandMap getCommandMap() {
        return commandMap;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
        }
    }

    /** Stand-in for the Vault plugin: present, so that plugins find it. */
    private final class VaultPlugin implements Plugin {

        @Override
        public String getName() {
            return "Vault";
        }

        @Override
        public File getDataFolder() {
            return new File(getPluginsFolder(), "Vault");
        }

        @Override
        public Server getServer() {
            return Server.this;
        }

        @Override
        public Logger getLogger() {
            return logger;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }
    }
}
