/*
 * Covers the built-in kit system: creating a kit through an 18-slot screen whose contents are
 * saved on close, listing, claiming, cooldowns across ticks and restarts, editing, deleting,
 * permission refusals, kits bought from shop and market slots, and the system switched off.
 * createKit is the shared setup. It places a rod and five diamonds in slots 3 and 7, so claims
 * later find them packed into the player's first two slots. Kit contents go to
 * TokenShopUserData/kits.yml, while kit names and cooldowns go to the main config. Each test
 * starts its own Host.
 */
package com.taldevo.rptokens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

/** Kits, the kit system turned off, and kits bought in shops and markets (GiveKit). */
public class KitTest {

    /**
     * Each call builds a new rod, and tests compare against a fresh rod() by equality.
     */
    private static ItemStack rod() {
        ItemStack rod = new ItemStack(Material.FISHING_ROD);
        rod.addUnsafeEnchantment(Enchantment.LUCK, 3);
        rod.addUnsafeEnchantment(Enchantment.LURE, 2);
        return rod;
    }

    private static ItemStack gems(int n) {
        return new ItemStack(Material.DIAMOND, n);
    }

    /** /createkit KIT SECONDS, a rod and 5 diamonds put in the screen, screen closed; returns the screen. */
    private static Inventory createKit(Host host, Player op, String kit, int seconds) {
        host.server.dispatchCommand(op, "createkit " + kit + " " + seconds);
        Inventory screen = op.getOpenInventory();
        assertEquals(kit + " kit", screen.getName());
        assertEquals(18, screen.getSize());
        screen.setItem(3, rod());
        screen.setItem(7, gems(5));
        // Closing the screen is what saves the kit and sends the confirmation.
        op.closeInventory();
        assertEquals("Created kit: " + kit, last(op));
        return screen;
    }

    /** The first slots of the player's inventory hold these items. */
    private static void assertItems(Player p, ItemStack... items) {
        // Compares only the first items.length slots, so a trailing null asserts that the slot is
        // empty.
        assertEquals(Arrays.asList(items), Arrays.asList(p.getInventory().getContents()).subList(0, items.length));
    }

    private static String last(Player p) {
        return ChatColor.stripColor(p.getMessages().get(p.getMessages().size() - 1));
    }

    private static boolean released(Player p) {
        // Matches the coloured release message, so the colour codes are part of the check.
        return p.getMessages().contains(ChatColor.GREEN + "You may now use kit: " + ChatColor.GOLD + "starter");
    }

    private static List<String> kitNames(Host host) throws Exception {
        return host.yaml("TokenShop/config.yml").getStringList("KitNames");
    }

    @Test
    public void createListClaimAndCooldown() throws Exception {
        Host host = new Host();
        Player op = host.server.join("Steve", true);
        host.server.dispatchCommand(op, "kit starter");
        // Claiming before the kit exists answers with the usage text.
        assertEquals("Use /Kit [Kitname]", last(op));
        Inventory screen = createKit(host, op, "starter", 2);
        // kits.yml holds inventoryToString of the screen, and the config keeps the cooldown as the
        // string 2.
        assertEquals(BUtill.inventoryToString(screen), host.yaml("TokenShopUserData/kits.yml").getString("Kits.starter"));
        assertEquals(Arrays.asList("starter"), kitNames(host));
        assertEquals("2", host.yaml("TokenShop/config.yml").getString("Kits.starter.CoolDown"));
        host.server.dispatchCommand(op, "kits");
        assertEquals("Kits: starter ", last(op));
        host.server.dispatchCommand(op, "kit starter");
        // The items from slots 3 and 7 land in slots 0 and 1, and slot 2 stays empty.
        assertItems(op, rod(), gems(5), null);
        host.server.dispatchCommand(op, "kit starter");
        assertEquals("Kit starter is on cooldown.", last(op));
        assertItems(op, rod(), gems(5), null);
        // Two seconds are 40 ticks: the release message has not come after 39 ticks, and it has
        // after the 40th.
        host.server.tick(39);
        assertFalse(released(op));
        host.server.tick(1);
        assertTrue(released(op));
        // The inventory is cleared so the next claim can be checked at the same slots.
        op.getInventory().clear();
        host.server.dispatchCommand(op, "kit starter");
        assertItems(op, rod(), gems(5), null);
    }

    @Test
    public void editAndDeleteKit() throws Exception {
        Host host = new Host();
        Player op = host.server.join("Steve", true);
        createKit(host, op, "starter", 2);
        host.server.dispatchCommand(op, "editkit starter cooldown 60");
        assertEquals("You've set the cool down timer for starter to 60", last(op));
        assertEquals("60", host.yaml("TokenShop/config.yml").getString("Kits.starter.CoolDown"));
        // editkit with kit reopens the editor with the items packed to the front.
        host.server.dispatchCommand(op, "editkit starter kit");
        Inventory editor = op.getOpenInventory();
        assertEquals("starter kit", editor.getName());
        assertEquals(Arrays.asList(rod(), gems(5), null), Arrays.asList(editor.getContents()).subList(0, 3));
        // While the editor is open, the name is missing from the in-memory KitNames. Closing adds
        // it back and saves the edited contents.
        assertFalse(host.plugin.getConfig().getStringList("KitNames").contains("starter"));
        editor.setItem(1, gems(1));
        op.closeInventory();
        assertEquals(Arrays.asList("starter"), kitNames(host));
        host.server.dispatchCommand(op, "kit starter");
        assertItems(op, rod(), gems(1), null);
        host.server.dispatchCommand(op, "editkit starter");
        // A kit name with no sub-command gives the usage text.
        assertEquals("Use /editkit [kitname] cooldown/kit <Time in seconds for cool down>", last(op));
        host.server.dispatchCommand(op, "deletekit starter");
        assertEquals("Removed kit: starter", last(op));
        assertEquals(Arrays.asList(), kitNames(host));
        // a kit saved empty is claimed and edited like any other
        host.server.dispatchCommand(op, "createkit empty 5");
        op.closeInventory();
        host.server.dispatchCommand(op, "kit empty");
        host.server.dispatchCommand(op, "kit empty");
        assertEquals("Kit empty is on cooldown.", last(op));
        host.server.dispatchCommand(op, "editkit empty kit");
        assertEquals("empty kit", op.getOpenInventory().getName());
    }

    @Test
    public void refusalsAndBadArguments() throws Exception {
        Host host = new Host();
        Player op = host.server.join("Steve", true);
        createKit(host, op, "starter", 2);
        Player alex = host.server.join("Alex", false);
        for (String cmd : new String[] {"createkit x 5", "editkit starter cooldown 1", "deletekit starter"}) {
            host.server.dispatchCommand(alex, cmd);
            // Each admin kit command is refused for Alex with a message starting the same way.
            assertTrue(cmd, last(alex).startsWith("You don't have permission to"));
        }
        assertNull(alex.getOpenInventory());
        String saved = host.yaml("TokenShopUserData/kits.yml").getString("Kits.starter");
        // Alex opening and closing an inventory titled like the kit screen does not overwrite the
        // saved kit.
        alex.openInventory(Bukkit.createInventory(alex, 9, "starter kit"));
        alex.closeInventory();
        assertEquals(saved, host.yaml("TokenShopUserData/kits.yml").getString("Kits.starter"));
        host.server.dispatchCommand(alex, "kit starter");
        assertEquals("You don't have permission to this kit!", last(alex));
        host.server.dispatchCommand(alex, "kits");
        // The kit list shows only the kits the player holds tokenShopKits.<name> for.
        assertEquals("Kits: ", last(alex));
        alex.addPermission("tokenShopKits.starter");
        host.server.dispatchCommand(alex, "kits");
        assertEquals("Kits: starter ", last(alex));
        host.server.dispatchCommand(alex, "kit starter");
        assertItems(alex, rod(), gems(5));
        host.server.dispatchCommand(op, "createkit x");
        assertEquals("Use /createKit [Kit Name] [CoolDown in Seconds]", last(op));
        host.server.dispatchCommand(op, "kit");
        assertEquals("Use /Kit [Kitname]", last(op));
        // The console gets the usage text instead of a kit.
        host.server.dispatchCommand(host.server.getConsoleSender(), "kit starter");
        List<String> console = host.server.getConsoleSender().getMessages();
        assertEquals("Use /Kit [Kitname]", ChatColor.stripColor(console.get(console.size() - 1)));
    }

    @Test
    public void cooldownResumesAfterRestart() throws Exception {
        Host host = new Host();
        Player op = host.server.join("Steve", true);
        // A 100-second cooldown spans 2000 ticks, so 40 ticks after the re-enable it is still
        // running.
        createKit(host, op, "starter", 100);
        host.server.dispatchCommand(op, "kit starter");
        // Disabling and enabling keep the same server and online player, so the cooldown must
        // survive a plugin reload.
        host.disable();
        host.enable();
        host.server.tick(40);
        assertFalse(released(op));
        host.server.dispatchCommand(op, "kit starter");
        assertEquals("Kit starter is on cooldown.", last(op));
        // After another 2000 ticks, the release message reaches op.
        host.server.tick(100 * 20);
        assertTrue(released(op));
        // a restart with nobody online: the cooldown still ends for a player who comes back
        op.getInventory().clear();
        host.server.dispatchCommand(op, "kit starter");
        // restart replaces the server with nobody online. After 2000 ticks on the new server,
        // Steve rejoins and the claim succeeds.
        host.restart();
        host.server.tick(100 * 20);
        Player back = host.server.join("Steve", true);
        host.server.dispatchCommand(back, "kit starter");
        assertItems(back, rod(), gems(5));
    }

    @Test
    public void shopAndMarketSlotsGiveKit() throws Exception {
        Host host = new Host();
        Player op = host.server.join("Steve", true);
        createKit(host, op, "starter", 2);
        // With GiveItem false, each slot gives the starter kit. The token shop entry costs nothing
        // and the market entry costs 5.
        String slot = "Slot0:\n  ItemID: 264\n  ItemAMT: 1\n  GiveItem: false\n  GiveKit: starter\n";
        host.write("ShopData/TokenShopData/kits.yml", slot + "  TokenCost: 0\n");
        host.write("ShopData/VaultShopData/kits.yml", slot + "  Cost: 5\n");
        host.server.dispatchCommand(op, "openshop kits");
        // A click on slot 0 of the open shop buys that slot.
        host.server.getPluginManager().callEvent(new InventoryClickEvent(op, op.getOpenInventory(), 0, true, false, false));
        assertItems(op, rod(), gems(5), null);
        op.getInventory().clear();
        TokenShop.econ.depositPlayer("Steve", 5);
        host.server.dispatchCommand(op, "market kits");
        host.server.getPluginManager().callEvent(new InventoryClickEvent(op, op.getOpenInventory(), 0, true, false, false));
        // The market purchase takes the 5 deposited, so the balance ends at 0, and the kit arrives
        // as it did from the shop.
        assertEquals(0, TokenShop.econ.getBalance("Steve"), 0);
        assertItems(op, rod(), gems(5), null);
    }

    @Test
    public void kitSystemOffLeavesKitCommandsUnhandled() throws Exception {
        Host host = new Host();
        Player op = host.server.join("Steve", true);
        // The switch is saved and the plugin re-enabled so that enabling reads it.
        host.plugin.getConfig().set("UseBuiltInKitSystem", false);
        host.plugin.saveConfig();
        host.disable();
        host.enable();
        // kit is then not handled at all: dispatch returns false and the server's unknown-command
        // text is shown. The other kit commands only reply with a bare usage line and open
        // nothing.
        assertFalse(host.server.dispatchCommand(op, "kit starter"));
        assertEquals("Unknown command. Type \"help\" for help.", last(op));
        host.server.dispatchCommand(op, "kits");
        assertEquals("/kits", last(op));
        host.server.dispatchCommand(op, "createkit starter 5");
        assertEquals("/createkit [KitName] [CoolDown in seconds]", last(op));
        assertNull(op.getOpenInventory());
        host.server.dispatchCommand(op, "deletekit starter");
        assertEquals("/deletekit [KitName]", last(op));
    }
}
