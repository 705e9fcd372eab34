/* Stand-in for Bukkit's Player (TokenShop's stand-in host): a named player with permissions, the
 * messages sent to them, a 36-slot inventory, a cursor and the screen open to them. */
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * A concrete class here, where Bukkit's Player is an interface.
 */
public class Player extends HumanEntity implements CommandSender, InventoryHolder {

    private final Server server;
    private final String name;
    private final World world;
    private boolean op;
    private final Set<String> permissions = new HashSet<String>();
    private final List<String> messages = new ArrayList<String>();
    private final PlayerInventory inventory = new PlayerInventory(this);
    private ItemStack cursor;
    private Inventory openInventory;

    public Player(Server server, String name, boolean op, World world) {
        this.server = server;
        this.name = name;
        this.op = op;
        this.world = world;
    }

    @Override
    public String getName() {
        return name;
    }

    public Server getServer() {
        return server;
    }

    /** Stand-in for a permissions plugin's grant. */
    public void addPermission(String permission) {
        permissions.add(permission.toLowerCase());
    }

    @Override
    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission.toLowerCase());
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        server.echo("[" + name + "] " + message);
    }

    /** Every message this player was sent, broadcasts included. */
    public List<String> getMessages() {
        return messages;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        return inventory.getItemInHand();
    }

    public void setItemInHand(ItemStack item) {
        inventory.setItemInHand(item);
    }

    public ItemStack getItemOnCursor() {
        return cursor == null ? new ItemStack(Material.AIR, 0) : cursor;
    }

    public void setItemOnCursor(ItemStack item) {
        cursor = item;
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    public void openInventory(Inventory inv) {
        closeInventory();
        InventoryOpenEvent event = new InventoryOpenEvent(this, inv);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        openInventory = inv;
        server.show(this, inv);
    }

    public void closeInventory() {
        Inventory inv = openInventory;
        if (inv != null) {
            openInventory = null;
            server.getPluginManager().callEvent(new InventoryCloseEvent(this, inv));
        }
    }

    /**
     * Empty in this stub, while Bukkit's updateInventory resends the player's inventory to the
     * client.
     */
    public void updateInventory() {
    }

    public World getWorld() {
        return world;
    }

    @Override
    public Location getLocation() {
        // Always the fixed point 0, 64, 0 in this stub, unlike Bukkit, which returns where the
        // player stands; getEyeLocation is likewise fixed 1.62 higher.
        return new Location(world, 0, 64, 0);
    }

    public Location getEyeLocation() {
        return new Location(world, 0, 65.62, 0);
    }

    @Override
    public String toString() {
        return "Player{name=" + name + "}";
    }
}
