/*
 * Drives TokenShop through its commands and listeners: the enchant-code command, config
 * regeneration and reload, the timed broadcaster, sign shops, removal of priced items, spawner
 * naming and Votifier votes. Commands go through run, which returns the sender's newest message
 * without colour codes. Events go through fire, which returns the event so a test can read its
 * cancel flag or changed lines. JUnit builds a new instance for each test method, so the
 * constructor gives every test its own Host and op, and no file or plugin state carries over.
 */
package com.taldevo.rptokens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vexsoftware.votifier.model.Vote;
import com.vexsoftware.votifier.model.VotifierEvent;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.Test;

/** Enchant code, config regen/reload, broadcaster, signs, shop items, spawners, votes. */
public class EventsTest {

    private final Host host;
    private final Player op;

    public EventsTest() throws Exception {
        host = new Host();
        // Steve joins with the flag true, which lets him pass the admin checks that Alex, joined
        // with false, fails below.
        op = host.server.join("Steve", true);
    }

    private String last(Player p) {
        // Reads the newest message with colour removed. With no messages yet the index is -1 and
        // get throws.
        return ChatColor.stripColor(p.getMessages().get(p.getMessages().size() - 1));
    }

    private String run(Player p, String command) {
        host.server.dispatchCommand(p, command);
        return last(p);
    }

    private <E extends Event> E fire(E event) {
        host.server.getPluginManager().callEvent(event);
        return event;
    }

    private static ItemStack item(Material type, String name, String... lore) {
        ItemStack item = new ItemStack(type, 1);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        // An empty lore argument sets the lore to null rather than to an empty list.
        meta.setLore(lore.length == 0 ? null : Arrays.asList(lore));
        item.setItemMeta(meta);
        return item;
    }

    @Test
    public void enchantCodeOfItemInHand() {
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD, 1);
        sword.addUnsafeEnchantment(Enchantment.DAMAGE_ALL, 5);
        sword.addUnsafeEnchantment(Enchantment.DURABILITY, 3);
        op.setItemInHand(sword);
        // Each enchantment prints as its code and level followed by a semicolon.
        assertEquals("EnchantCode: DMA5;DUR3;", run(op, "enchantcode"));
        ItemStack rod = new ItemStack(Material.FISHING_ROD, 1);
        rod.addUnsafeEnchantment(Enchantment.LUCK, 3);
        op.setItemInHand(rod);
        assertEquals("EnchantCode: LCK3;", run(op, "enchantcode"));
        op.setItemInHand(new ItemStack(Material.DIAMOND, 1));
        // An item with no enchantments answers na.
        assertEquals("EnchantCode: na", run(op, "enchantcode"));
    }

    @Test
    public void adminCommandsRefuseOthers() throws Exception {
        Player p = host.server.join("Alex", false);
        p.setItemInHand(new ItemStack(Material.DIAMOND, 1));
        assertEquals("You don't have permission to use that!", run(p, "enchantcode"));
        // Deleting the config first shows that a refused regenConfig writes nothing back.
        assertTrue(host.file("TokenShop/config.yml").delete());
        assertEquals("You don't have permission to use that!", run(p, "regenConfig"));
        assertFalse(host.file("TokenShop/config.yml").exists());
        // The file now says 9, but a refused configReload leaves the loaded value at the default
        // 27.
        host.write("TokenShop/config.yml", "NumOfSlots: 9\n");
        assertEquals("You don't have permission to use that!", run(p, "configReload"));
        assertEquals(27, host.plugin.getConfig().getInt("NumOfSlots"));
        // The shop reload commands refuse with a different wording from the other admin commands.
        assertEquals("You don't have permission to this!", run(p, "reloadshop food"));
        assertEquals("You don't have permission to this!", run(p, "reloadmarket food"));
    }

    @Test
    public void regenConfigWritesDefaults() throws Exception {
        // A hand-written config with a single key is replaced by the full defaults.
        host.write("TokenShop/config.yml", "NumOfSlots: 9\n");
        assertEquals("TokenShop config has been regenerated!", run(op, "regenConfig"));
        YamlConfiguration config = host.yaml("TokenShop/config.yml");
        assertEquals(27, config.getInt("NumOfSlots"));
        assertEquals(10, config.getInt("TokensPerVote"));
        assertEquals(2, config.getStringList("Broadcaster.Messages").size());
    }

    @Test
    public void broadcasterSendsNextMessageAndReschedules() {
        List<String> got = op.getMessages();
        // 20 * 1200 - 1 is 23999 ticks, one short of the first broadcast. got is the player's live
        // message list, so later reads see new messages.
        host.server.tick(20 * 1200 - 1);
        assertTrue(got.isEmpty());
        // HowOften is set just before the first broadcast fires. The next broadcast arrives 1200
        // ticks later, so the new value is read when the broadcaster reschedules.
        host.plugin.getConfig().set("Broadcaster.HowOften", 1);
        host.server.tick(1);
        assertEquals(Arrays.asList("Check out our donations! Use /donate"), got);
        host.server.tick(1200);
        assertEquals("Don't for get to vote! Use /vote", last(op));
        // A player is refused. The console run that follows sends the next message at once,
        // wrapping back to the first of the two.
        assertEquals("You may not use this!", run(op, "runbroadcast"));
        host.server.dispatchCommand(host.server.getConsoleSender(), "runbroadcast");
        host.server.tick(1200);
        assertEquals(Arrays.asList("Check out our donations! Use /donate", "Don't for get to vote! Use /vote"),
                got.subList(got.size() - 2, got.size()));
        // Five messages in all: donate, vote, the refusal, donate from the console run, and vote
        // after the next 1200 ticks.
        assertEquals(5, got.size());
    }

    @Test
    public void configAndShopReloads() throws Exception {
        YamlConfiguration config = host.yaml("TokenShop/config.yml");
        // TokenCommand is changed on disk only. The token reply keeps the old text until
        // configReload, and then fills %Token% with the balance 0.
        config.set("TokenCommand", "Balance %Token%");
        config.save(host.file("TokenShop/config.yml"));
        assertEquals("You Currently have: 0 Tokens!", run(op, "token"));
        assertEquals("Config for TokenShop has been reloaded!", run(op, "configReload"));
        assertEquals("Balance 0", run(op, "token"));
        assertEquals("Shop: food has been reloaded!", run(op, "reloadshop food"));
        // Without a name, both reload commands answer with a usage error.
        assertEquals("Error Loading Shop! Use /ReloadShop [ShopName]", run(op, "reloadshop"));
        assertEquals("Market: food has been reloaded!", run(op, "reloadmarket food"));
        assertEquals("Error Loading Shop! Use /ReloadMarket [MarketName]", run(op, "reloadmarket"));
    }

    private SignChangeEvent writeSign(Player p, String... lines) {
        // Every written sign uses a wall-sign block.
        return fire(new SignChangeEvent(new Block(Material.WALL_SIGN), p, lines));
    }

    private PlayerInteractEvent clickSign(Player p, Material type, String[] lines) {
        Block block = new Block(type);
        Sign sign = (Sign) block.getState();
        // Writes the lines into the block's sign state and updates it before the right-click,
        // because the event carries only the block.
        for (int i = 0; i < 4; i++) {
            sign.setLine(i, lines[i]);
        }
        sign.update();
        return fire(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, block));
    }

    @Test
    public void signShopsRecolourAndOpen() {
        Player p = host.server.join("Alex", false);
        // The two create permissions allow writing the signs, and UseShop.food and
        // UseShopVault.cash allow opening those two shops.
        p.addPermission("tokenShop.createShop");
        p.addPermission("tokenShop.createShopVault");
        p.addPermission("UseShop.food");
        p.addPermission("UseShopVault.cash");
        String[] token = writeSign(p, "", "[Token Shop]", "food", "").getLines();
        assertEquals("Created Token Shop!", last(p));
        // A token sign keeps its header as typed and turns only the shop name red. A vault sign
        // also gets a green header.
        assertEquals(Arrays.asList("", "[Token Shop]", ChatColor.RED + "food", ""), Arrays.asList(token));
        String[] vault = writeSign(p, "", "[Vault Shop]", "cash", "").getLines();
        assertEquals("Created Vault Shop!", last(p));
        assertEquals(Arrays.asList("", ChatColor.GREEN + "[Vault Shop]", ChatColor.RED + "cash", ""), Arrays.asList(vault));
        // Both sign block types open the shop and cancel the click. The inventory title is the
        // name followed by Shop or Market.
        assertTrue(clickSign(p, Material.SIGN_POST, token).isCancelled());
        assertEquals("food Shop", p.getOpenInventory().getName());
        assertTrue(clickSign(p, Material.WALL_SIGN, vault).isCancelled());
        assertEquals("cash Market", p.getOpenInventory().getName());
    }

    @Test
    public void signShopsRefused() throws Exception {
        Player p = host.server.join("Alex", false);
        // The refused token sign's returned lines are reused for the click below.
        SignChangeEvent e = writeSign(p, "", "[Token Shop]", "food", "");
        assertTrue(e.isCancelled());
        assertEquals("You don't have permission to do this!", last(p));
        assertTrue(writeSign(p, "", "[Vault Shop]", "cash", "").isCancelled());
        assertEquals("You don't have permission to do this!", last(p));
        assertTrue(clickSign(p, Material.WALL_SIGN, e.getLines()).isCancelled());
        assertEquals("You don't have permission to use this shop!", last(p));
        // The vault click uses fresh lines, and its refusal is read from the messages only.
        clickSign(p, Material.WALL_SIGN, new String[] {"", "[Vault Shop]", "cash", ""});
        assertEquals("You don't have permission to use this shop!", last(p));
        // There are exactly four messages, one per refusal, and no inventory was opened.
        assertEquals(4, p.getMessages().size());
        assertNull(p.getOpenInventory());
        YamlConfiguration config = host.yaml("TokenShop/config.yml");
        // UseVaultShops is turned off on disk and the plugin is re-enabled to load it. Even with
        // the create permission, a vault sign is then refused for lack of economy support.
        config.set("UseVaultShops", false);
        config.save(host.file("TokenShop/config.yml"));
        host.disable();
        host.enable();
        p.addPermission("tokenShop.createShopVault");
        writeSign(p, "", "[Vault Shop]", "cash", "");
        assertEquals("Can't use VaultShops, no economy support!", last(p));
    }

    @Test
    public void pricedItemsAreTakenAway() {
        Player p = host.server.join("Alex", false);
        ItemStack priced = item(Material.DIAMOND, "Gem", "Price: 5 Tokens");
        ItemStack costs = item(Material.APPLE, null, "Cost: 3");
        ItemStack plain = item(Material.BREAD, null, "Tasty");
        p.getInventory().setItem(0, costs);
        // Dropping a priced item is cancelled, and the stack is gone from slot 0.
        assertTrue(fire(new PlayerDropItemEvent(p, new Item(costs, p.getLocation()))).isCancelled());
        assertNull(p.getInventory().getItem(0));
        p.getInventory().setItem(0, plain);
        assertFalse(fire(new PlayerDropItemEvent(p, new Item(plain, p.getLocation()))).isCancelled());
        assertEquals(plain, p.getInventory().getItem(0));
        p.setItemInHand(priced);
        // p hits op while holding the priced item. The hit is cancelled and the held item is
        // removed.
        assertTrue(fire(new EntityDamageByEntityEvent(p, op)).isCancelled());
        assertNull(p.getInventory().getItem(0));
        Inventory chest = Bukkit.createInventory(p, 9, "Chest");
        chest.setItem(0, priced);
        p.openInventory(chest);
        // Clicking slot 0 of an open chest takes the priced item out of the chest.
        fire(new InventoryClickEvent(p, p.getOpenInventory(), 0, true, false, false));
        assertNull(chest.getItem(0));
        p.getInventory().setItem(0, costs);
        // Just opening an inventory clears a priced item from the player's slot 0.
        p.openInventory(Bukkit.createInventory(p, 9, "Chest"));
        assertNull(p.getInventory().getItem(0));
        p.setItemInHand(priced);
        // With the item both held and on the cursor, a left click in the air is cancelled and the
        // held copy is removed.
        p.setItemOnCursor(priced);
        assertTrue(fire(new PlayerInteractEvent(p, Action.LEFT_CLICK_AIR, null)).isCancelled());
        assertNull(p.getInventory().getItem(0));
    }

    @Test
    public void spawnerTakesNamedMob() {
        Block byName = new Block(Material.MOB_SPAWNER);
        Block byLore = new Block(Material.MOB_SPAWNER);
        Block caveSpider = new Block(Material.MOB_SPAWNER);
        Block pigman = new Block(Material.MOB_SPAWNER);
        fire(new BlockPlaceEvent(byName, item(Material.MOB_SPAWNER, "Zombie Spawner"), op));
        fire(new BlockPlaceEvent(byLore, item(Material.MOB_SPAWNER, "Spawner", "Skeleton"), op));
        fire(new BlockPlaceEvent(caveSpider, item(Material.MOB_SPAWNER, "Cave Spider Spawner"), op));
        fire(new BlockPlaceEvent(pigman, item(Material.MOB_SPAWNER, "Spawner", "Zombie Pigman"), op));
        // Placing a spawner does not change it at once: it stays a pig until a tick passes.
        assertEquals(EntityType.PIG, ((CreatureSpawner) byName.getState()).getSpawnedType());
        host.server.tick(1);
        assertEquals(EntityType.ZOMBIE, ((CreatureSpawner) byName.getState()).getSpawnedType());
        assertEquals(EntityType.SKELETON, ((CreatureSpawner) byLore.getState()).getSpawnedType());
        // The mob comes either from a display name such as Zombie Spawner or from a lore line.
        // Two-word names work: Cave Spider gives CAVE_SPIDER and Zombie Pigman gives PIG_ZOMBIE.
        assertEquals(EntityType.CAVE_SPIDER, ((CreatureSpawner) caveSpider.getState()).getSpawnedType());
        assertEquals(EntityType.PIG_ZOMBIE, ((CreatureSpawner) pigman.getState()).getSpawnedType());
    }

    @Test
    public void voteAddsTokensAndRunsActions() throws Exception {
        // The three vote settings are changed in memory only. The placeholders take the vote's
        // service, user name, address and timestamp, and $a becomes green.
        host.plugin.getConfig().set("BroadcastMessageOnVote", "%Player% voted on %Service% from %Url% at %Time%");
        host.plugin.getConfig().set("PlayerMessageOnVote", "$aThanks %Player%");
        host.plugin.getConfig().set("CommandRunOnVote", "givetok %Player% 2");
        fire(new VotifierEvent(new Vote("TopList", "Steve", "1.2.3.4", "99")));
        // 12 tokens: 10 for the vote plus 2 from the givetok command run on the vote, whose reply
        // goes to the console.
        assertEquals(12, host.yaml("TokenShopUserData/Players.yml").getInt("Steve.TokenCount"));
        assertEquals(Arrays.asList("Steve voted on TopList from 1.2.3.4 at 99", ChatColor.GREEN + "Thanks Steve"), op.getMessages());
        assertEquals("You have given Steve 2 Tokens!", ChatColor.stripColor(host.server.getConsoleSender().getMessages().get(0)));
    }

    @Test
    public void invalidVoteIgnored() throws Exception {
        // Players.yml is written with known counts, so an ignored vote can be seen to leave them
        // unchanged.
        host.write("TokenShopUserData/Players.yml", "Steve:\n  TokenCount: 0\n'bad name;':\n  TokenCount: 1\n");
        // A user name with a space and a semicolon is ignored, even though the file has an entry
        // for it.
        fire(new VotifierEvent(new Vote("TopList", "bad name;", "1.2.3.4", "99")));
        // With UseVotifier false, even a valid vote is ignored, and nobody gets a message.
        host.plugin.getConfig().set("UseVotifier", false);
        fire(new VotifierEvent(new Vote("TopList", "Steve", "1.2.3.4", "99")));
        YamlConfiguration players = host.yaml("TokenShopUserData/Players.yml");
        assertEquals(0, players.getInt("Steve.TokenCount"));
        assertEquals(1, players.getInt("bad name;.TokenCount"));
        assertTrue(op.getMessages().isEmpty());
    }
}
