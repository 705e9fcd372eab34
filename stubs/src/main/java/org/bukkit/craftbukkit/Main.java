/* Stand-in for the CraftBukkit server's start (TokenShop's stand-in host): loads the plugin jars
 * given as arguments, enables them with their data under plugins/ of the working folder, ticks 20
 * times a second and reads console lines:
 *   join NAME             NAME joins as an operator
 *   NAME /command args    NAME runs a command
 *   NAME click SLOT       NAME left-clicks raw SLOT of the screen open to them (the screen's
 *                         slots, then the player's 27 inventory slots and 9 hotbar slots)
 *   NAME close            NAME closes that screen
 *   NAME use              NAME right-clicks the air with the item in hand
 *   NAME place            NAME places the item in hand as a block (a spawner's mob shows a tick later)
 *   NAME sign L0|L1|L2|L3 NAME writes a sign post with these four lines, then right-clicks it
 *   vote NAME             Votifier delivers a vote for NAME
 *   stop (or end of input) disables the plugins and exits; any other line is a console command. */
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.vexsoftware.votifier.model.Vote;
import com.vexsoftware.votifier.model.VotifierEvent;

import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.Material;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public final class Main {

    private static final String STOP = "stop";

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        Server server = new Server(new File("."));
        server.setEcho(System.out);
        List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
        for (String jar : args) {
            URLClassLoader loader = new URLClassLoader(new URL[]{new File(jar).toURI().toURL()}, Main.class.getClassLoader());
            plugins.add(server.getPluginManager().loadPlugin(loader));
        }
        for (JavaPlugin plugin : plugins) {
            server.getPluginManager().enablePlugin(plugin);
        }
        final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<String>();
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
                    String line;
                    while ((line = in.readLine()) != null) {
                        lines.put(line);
                    }
                    lines.put(STOP);
                } catch (Exception ex) {
                    lines.add(STOP);
                }
            }
        });
        reader.setDaemon(true);
        reader.start();
        long lastTick = System.nanoTime();
        while (true) {
            String line = lines.poll(10, TimeUnit.MILLISECONDS);
            if (line != null && !handle(server, line.trim())) {
                break;
            }
            while (System.nanoTime() - lastTick >= 50000000L) {
                server.tick(1);
                lastTick += 50000000L;
            }
        }
        for (JavaPlugin plugin : plugins) {
            server.getPluginManager().disablePlugin(plugin);
        }
        System.exit(0);
    }

    /** Carries out one console line; false on stop. */
    static boolean handle(Server server, String line) {
        if (line.isEmpty()) {
            return true;
        }
        if (line.equalsIgnoreCase(STOP)) {
            return false;
        }
        String[] words = line.split(" +", 3);
        if (words.length == 2 && words[0].equals("join")) {
            server.join(words[1], true);
            return true;
        }
        if (words.length == 2 && words[0].equals("vote")) {
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            server.getPluginManager().callEvent(new VotifierEvent(new Vote("StandInVoteSite", words[1], "127.0.0.1", now)));
            return true;
        }
        Player player = words.length >= 2 ? server.getPlayerExact(words[0]) : null;
        if (player == null) {
            server.dispatchCommand(server.getConsoleSender(), line);
        } else if (words[1].startsWith("/")) {
            server.dispatchCommand(player, line.substring(words[0].length()).trim().substring(1));
        } else if (words[1].equals("close")) {
            player.closeInventory();
        } else if (words[1].equals("use")) {
            server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, null));
        } else if (words[1].equals("place") && player.getItemInHand() != null) {
            Block block = new Block(player.getItemInHand().getType());
            server.getPluginManager().callEvent(new BlockPlaceEvent(block, player.getItemInHand(), player));
            server.tick(1);
            server.echo("[" + player.getName() + "] placed " + block.getType()
                    + (block.getState() instanceof CreatureSpawner ? " spawning " + ((CreatureSpawner) block.getState()).getSpawnedType() : ""));
        } else if (words[1].equals("sign") && words.length == 3) {
            Block block = new Block(Material.SIGN_POST);
            String[] written = (words[2] + "|||").split("\\|", -1);
            SignChangeEvent change = new SignChangeEvent(block, player, new String[]{written[0], written[1], written[2], written[3]});
            server.getPluginManager().callEvent(change);
            if (!change.isCancelled()) {
                Sign sign = (Sign) block.getState();
                for (int i = 0; i < 4; i++) {
                    sign.setLine(i, change.getLine(i));
                }
                sign.update();
                server.echo("[" + player.getName() + "] wrote sign " + Arrays.toString(sign.getLines()));
            }
            server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block));
        } else if (words[1].equals("click") && words.length == 3 && player.getOpenInventory() != null) {
            InventoryClickEvent click = new InventoryClickEvent(player, player.getOpenInventory(), Integer.parseInt(words[2].trim()), true, false, false);
            server.getPluginManager().callEvent(click);
            if (!click.isCancelled()) {
                // as a left click does: the slot's item and the one on the cursor change places
                Inventory inv = click.getRawSlot() < click.getInventory().getSize() ? click.getInventory() : player.getInventory();
                ItemStack taken = inv.getItem(click.getSlot());
                inv.setItem(click.getSlot(), player.getItemOnCursor());
                player.setItemOnCursor(taken);
            }
        } else {
            server.echo("Can't do that: " + line);
        }
        return true;
    }
}
