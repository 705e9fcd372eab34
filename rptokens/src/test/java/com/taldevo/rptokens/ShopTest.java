/*
 * Drives the plugin's shop and market screens end to end. shops() builds a fresh Host, writes one
 * token shop and one money market under the same name SHOP, and joins Steve, so every test must
 * call it before run, click or tokens touch host and steve. Tests then dispatch commands or fire
 * click and interact events. They check the open inventory, chat messages, the token count saved
 * in Players.yml and the economy balance. A shop charges tokens and a market charges money, and
 * the costs in SHOP and MARKET let each test check both a purchase that succeeds and one that is
 * refused.
 */
package com.taldevo.rptokens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.Test;

/** Token shops and markets, opened, bought from, by default and cached. */
public class ShopTest {

    /**
     * Token shop with three filled slots out of nine. Slot 0 uses every option: with 7 tokens its
     * ShopLore renders as the lines Cost 5 and Have 7, with %NL% splitting them, and its Command
     * hands back 1 token after purchase. Slot 1 uses an id:data pair and takes its name from
     * NameColor plus the material. It has no ShopLore, so the default price lore appears. Slot 2
     * carries an enchant code and GiveItem false.
     */
    static final String SHOP = "Slots: 9\nSlot0:\n  ItemID: 264\n  ItemAMT: 2\n  TokenCost: 5\n  CustomName: $bGem\n"
            + "  ShopLore: $aCost %Cost%%NL%Have %Tokens%\n  Broadcast: '%Player% bought'\n  Command: givetok %Player% 1\n"
            + "  PlayerMessage: Thanks %Player%\n  GiveItem: true\n  ItemLore: $eShiny\n"
            + "Slot1:\n  ItemID: '35:14'\n  ItemAMT: 1\n  TokenCost: 50\n  NameColor: red\n  GiveItem: true\n"
            + "Slot2:\n  ItemID: 346\n  ItemAMT: 1\n  TokenCost: 3\n  EnchantCode: LCK3;\n  GiveItem: false\n";
    /**
     * Market with the same item in two slots at 30 and 500, so a balance of 100 buys the first,
     * leaves 70, and is then too little for the second.
     */
    static final String MARKET = "Slots: 9\nSlot0:\n  ItemID: 264\n  ItemAMT: 1\n  Cost: 30\n  PlayerMessage: Paid %Player%\n"
            + "  GiveItem: true\nSlot1:\n  ItemID: 264\n  ItemAMT: 1\n  Cost: 500\n  GiveItem: true\n";

    /**
     * Set by shops() and shared by the helpers below, so they fail on a null host if a test skips
     * shops().
     */
    Host host;
    Player steve;

    /**
     * The token shop and the market sit in separate folders under the same name, so openshop SHOP
     * and market SHOP read different files. Steve joins with true, which gets him through the
     * permission checks that Alex, joined with false, fails.
     */
    Host shops() throws Exception {
        host = new Host();
        host.write("ShopData/TokenShopData/SHOP.yml", SHOP);
        host.write("ShopData/VaultShopData/SHOP.yml", MARKET);
        steve = host.server.join("Steve", true);
        return host;
    }

    /**
     * A null sender is replaced by the console sender, which givetok and the console-only commands
     * need.
     */
    void run(CommandSender sender, String line) {
        host.server.dispatchCommand(sender == null ? host.server.getConsoleSender() : sender, line);
    }

    /**
     * Clicks a slot of whatever inventory Steve has open, so a shop or market must be opened
     * first; purchases happen in response to this event.
     */
    void click(int slot) {
        host.server.getPluginManager().callEvent(new InventoryClickEvent(steve, steve.getOpenInventory(), slot, true, false, false));
    }

    /**
     * Reads the balance back from the saved player file, so it checks what was persisted rather
     * than what is held in memory.
     */
    int tokens() throws Exception {
        return host.yaml("TokenShopUserData/Players.yml").getInt("Steve.TokenCount");
    }

    static String last(Player p) {
        List<String> m = p.getMessages();
        return m.isEmpty() ? null : ChatColor.stripColor(m.get(m.size() - 1));
    }

    /**
     * Joins the lore lines before stripping and splits them again, so each line comes back without
     * colour codes, e.g. $aCost 5 comes back as Cost 5.
     */
    static List<String> lore(ItemStack item) {
        return Arrays.asList(ChatColor.stripColor(String.join("\n", item.getItemMeta().getLore())).split("\n"));
    }

    @Test
    public void openShopBuildsScreenFromShopFile() throws Exception {
        shops();
        // Seven tokens make %Tokens% in slot 0's lore read Have 7.
        run(null, "givetok Steve 7");
        run(steve, "openshop SHOP");
        Inventory inv = steve.getOpenInventory();
        assertEquals("SHOP Shop", inv.getName());
        assertEquals(9, inv.getSize());
        ItemStack gem = inv.getItem(0);
        assertEquals(Material.DIAMOND, gem.getType());
        assertEquals(2, gem.getAmount());
        assertEquals(ChatColor.AQUA + "Gem", gem.getItemMeta().getDisplayName());
        assertEquals(Arrays.asList("Cost 5", "Have 7"), lore(gem));
        ItemStack wool = inv.getItem(1);
        assertEquals(Material.WOOL, wool.getType());
        assertEquals(14, wool.getDurability());
        // Slot 1 has no CustomName, so its name is its NameColor followed by the material name.
        assertEquals(ChatColor.RED + "WOOL", wool.getItemMeta().getDisplayName());
        // Slot 1 also has no ShopLore, so the default price lore shows its cost of 50.
        assertEquals(Arrays.asList("Price: 50 Tokens"), lore(wool));
        assertEquals(3, inv.getItem(2).getEnchantmentLevel(Enchantment.LUCK));
        // Slots not listed in the file stay empty even though the screen has 9 slots.
        assertNull(inv.getItem(3));
    }

    @Test
    public void shopAndMarketRefuseWithoutPermissions() throws Exception {
        shops();
        Player alex = host.server.join("Alex", false);
        run(alex, "openshop SHOP");
        assertEquals("You don't have permission to this!", last(alex));
        run(alex, "market SHOP");
        assertEquals("You don't have permission to this!", last(alex));
        // Checks run in order. Without tokenShop.openShop both commands give the general refusal.
        // With it, each command checks its own per-shop permission, UseShop.SHOP or
        // UseVaultShop.SHOP, and the two refusal texts differ.
        alex.addPermission("tokenShop.openShop");
        run(alex, "openshop SHOP");
        assertEquals("You don't have permission to use this shop!", last(alex));
        run(alex, "market SHOP");
        assertEquals("You don't have permission to that shop!", last(alex));
        // With the base permission, a missing shop name gives the usage line and opens nothing.
        run(alex, "openshop");
        assertEquals("Use /OpenShop [ShopName]", last(alex));
        assertNull(alex.getOpenInventory());
        alex.addPermission("UseShop.SHOP");
        run(alex, "openshop SHOP");
        assertEquals("SHOP Shop", alex.getOpenInventory().getName());
        alex.addPermission("UseVaultShop.SHOP");
        run(alex, "market SHOP");
        assertEquals("SHOP Market", alex.getOpenInventory().getName());
    }

    @Test
    public void clickInShopSpendsTokensAndRunsActions() throws Exception {
        shops();
        run(null, "givetok Steve 10");
        run(steve, "openshop SHOP");
        click(0);
        // 10 tokens minus slot 0's cost of 5, plus the 1 token its Command gives back, leaves 6.
        assertEquals(6, tokens());
        // The Broadcast line reaches Steve too, but the PlayerMessage arrives last.
        assertTrue(steve.getMessages().contains("Steve bought"));
        assertEquals("Thanks Steve", last(steve));
        ItemStack got = steve.getInventory().getItem(0);
        assertEquals(Material.DIAMOND, got.getType());
        assertEquals(2, got.getAmount());
        // ItemLore goes on the delivered item and, unlike the screen lore, is compared with its
        // colour, so $e becomes yellow.
        assertEquals(Arrays.asList(ChatColor.YELLOW + "Shiny"), got.getItemMeta().getLore());
        click(1);
        // Slot 1 costs 50 against 6 tokens, so it is refused: no tokens are taken and no wool is
        // delivered.
        assertEquals("You don't have enough tokens to purchase this!", last(steve));
        assertEquals(6, tokens());
        assertNull(steve.getInventory().getItem(1));
    }

    @Test
    public void marketLoreShowsCostBalanceAndCurrency() throws Exception {
        shops();
        // A config change to the price lore takes effect on the next open without a save or
        // reload. The added %Tokens% shows the money balance as a double, 100.0.
        host.plugin.getConfig().set("VaultShopPriceLore", host.plugin.getConfig().getString("VaultShopPriceLore") + "%NL%Have %Tokens%");
        // Deposits into the economy held in TokenShop.econ, which the market charges.
        TokenShop.econ.depositPlayer("Steve", 100);
        run(steve, "market SHOP");
        Inventory inv = steve.getOpenInventory();
        assertEquals("SHOP Market", inv.getName());
        assertEquals(Arrays.asList("Price: 30 Dollars", "Have 100.0"), lore(inv.getItem(0)));
    }

    @Test
    public void clickInMarketWithdrawsMoney() throws Exception {
        shops();
        TokenShop.econ.depositPlayer("Steve", 100);
        run(steve, "market SHOP");
        click(0);
        // 100 minus slot 0's cost of 30.
        assertEquals(70, TokenShop.econ.getBalance("Steve"), 0);
        assertEquals("Paid Steve", last(steve));
        assertEquals(Material.DIAMOND, steve.getInventory().getItem(0).getType());
        // Slot 1 costs 500 against 70, so it is refused and the balance stays at 70.
        click(1);
        assertEquals("You don't have enough money to purchase that!", last(steve));
        assertEquals(70, TokenShop.econ.getBalance("Steve"), 0);
        assertNull(steve.getInventory().getItem(1));
    }

    @Test
    public void consoleOpensShopsForPlayer() throws Exception {
        shops();
        // Another inventory is already open, to show that the console commands replace it.
        steve.openInventory(new Inventory(steve, 9, "Other"));
        run(null, "openTokenServer Steve SHOP");
        assertEquals("SHOP Shop", steve.getOpenInventory().getName());
        run(null, "openMarketServer Steve SHOP");
        assertEquals("SHOP Market", steve.getOpenInventory().getName());
        // An unknown player and a missing market name each put the usage line on the console,
        // checked below as its last two messages.
        run(null, "openTokenServer Nobody SHOP");
        run(null, "openMarketServer Steve");
        List<String> console = host.server.getConsoleSender().getMessages();
        assertEquals(Arrays.asList("openTokenServer [player] [ShopName]", "openMarketServer [player] [MarketName]"), console.subList(console.size() - 2, console.size()));
        // Players are refused even when naming themselves, and Steve's market stays open.
        run(steve, "openTokenServer Steve Other");
        assertEquals("Player's don't have permission to this command!", last(steve));
        run(steve, "openMarketServer Steve Other");
        assertEquals("Player's don't have permission to this command!", last(steve));
        assertEquals("SHOP Market", steve.getOpenInventory().getName());
    }

    @Test
    public void defaultShopOpensByCommandAndItem() throws Exception {
        shops();
        run(steve, "shop");
        assertEquals("No shop available, sorry.", last(steve));
        // Removing DefaultShopName makes the next store command write na back and ask the player
        // to retry; shop and store both reach the default shop.
        host.plugin.getConfig().set("DefaultShopName", null);
        run(steve, "store");
        assertEquals("Errors in Default Shop, now fixed, please try again!", last(steve));
        assertEquals("na", host.plugin.getConfig().getString("DefaultShopName"));
        host.plugin.getConfig().set("DefaultShopName", "SHOP");
        run(steve, "shop");
        assertEquals("SHOP Shop", steve.getOpenInventory().getName());
        // DefaultShopType Market makes the same name open the market instead of the token shop.
        host.plugin.getConfig().set("DefaultShopType", "Market");
        run(steve, "store");
        assertEquals("SHOP Market", steve.getOpenInventory().getName());
        // The new item name only takes effect here after the config is saved and the plugin
        // restarted.
        host.plugin.getConfig().set("DefaultShopItemName", "Menu");
        host.plugin.saveConfig();
        host.disable();
        host.enable();
        // Closed so that the final assertion can only pass if the book opened the market.
        steve.closeInventory();
        ItemStack menu = new ItemStack(Material.WRITTEN_BOOK);
        ItemMeta meta = menu.getItemMeta();
        meta.setDisplayName("Menu");
        menu.setItemMeta(meta);
        steve.setItemInHand(menu);
        // Right-clicking air with a written book named Menu cancels the event and opens the
        // default shop, here the market.
        PlayerInteractEvent event = new PlayerInteractEvent(steve, Action.RIGHT_CLICK_AIR, null);
        host.server.getPluginManager().callEvent(event);
        assertTrue(event.isCancelled());
        assertEquals("SHOP Market", steve.getOpenInventory().getName());
    }

    @Test
    public void loadShopCachesItemsAndCosts() throws Exception {
        shops();
        // A shop is not cached until loadShop runs for it.
        assertFalse(host.plugin.isShopLoaded("SHOP"));
        host.plugin.loadShop("SHOP");
        assertTrue(host.plugin.isShopLoaded("SHOP"));
        // The cache maps each slot's item stack (type, amount and data) to its token cost; slot 2
        // is cached even though it has GiveItem false.
        HashMap<ItemStack, Integer> want = new HashMap<ItemStack, Integer>();
        want.put(new ItemStack(Material.DIAMOND, 2), 5);
        want.put(new ItemStack(Material.WOOL, 1, (short) 14), 50);
        want.put(new ItemStack(Material.FISHING_ROD, 1), 3);
        assertEquals(want, host.plugin.shopLoader.get("SHOP"));
    }
}
