/*
 * Runs chest-style shops paid for in tokens or in a Vault economy currency, awards tokens for
 * Votifier votes, and tracks kit cooldowns across restarts. Shop slots live in per-shop YAML files
 * under ShopData, token counts in TokenShopUserData/Players.yml, and kits and cooldowns in
 * kits.yml and cooldown.yml beside it; every static accessor loads its file from disk on each call
 * and keeps no cache. A sign click or the configured shop item calls openTokenShop or
 * openVaultShop, which title the inventory "<name> Shop" or "<name> Market". chestEvent then
 * recognises a shop by that title suffix, recovers the shop name from it and reads the clicked
 * slot's cost and rewards from the same file. Listeners for interact, drop, damage and inventory
 * open delete items whose lore contains "price:" or "cost:", so shop display stacks do not stay
 * with players. onEnable has to create the folders and config before restartTimers, the
 * broadcaster and the command setup read them.
 */
package com.taldevo.rptokens;

import com.vexsoftware.votifier.model.Vote;
import com.vexsoftware.votifier.model.VotifierEvent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;
import net.milkbowl.vault.permission.Permission;
import net.minecraft.server.v1_6_R3.NBTBase;
import net.minecraft.server.v1_6_R3.NBTTagCompound;
import net.minecraft.server.v1_6_R3.NBTTagList;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandException;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_6_R3.inventory.CraftInventoryCustom;
import org.bukkit.craftbukkit.v1_6_R3.inventory.CraftItemStack;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class TokenShop extends JavaPlugin implements Listener {

    FileConfiguration userconfig = null;
    /**
     * Index into Broadcaster.Messages of the message shown next; initBroadcast advances it before
     * reading and wraps it back to 0 once it reaches the list size.
     */
    int messageCount;
    /**
     * Static so the static helpers and the listeners share one provider; assigned only by
     * setupEconomy and stays null when Vault or an economy provider is missing, in which case
     * openVaultShop and Market purchases throw at their first econ call.
     */
    public static Economy econ = null;
    public static Permission perms = null;
    public static Chat chat = null;
    /**
     * True only when UseVaultShops is on and setupEconomy found a provider; signChange refuses to
     * format Vault shop signs while it is false.
     */
    boolean vaultShops;
    /**
     * Assigned only on the first start, when createConfig has just written the defaults.
     */
    boolean useKits = false;
    /**
     * Set by setupDefaultShopItem from DefaultShopItemOnlogin and never cleared there;
     * onPlayerJoin hands out shopItem while it is true.
     */
    boolean giveItem = false;
    /**
     * Item that opens the default shop when right-clicked, matched by type id and display name;
     * left null when building it throws, which turns off both the click handling and the join
     * gift.
     */
    ItemStack shopItem;
    /**
     * Shop name to a map of item stack to token cost, filled by loadShop and queried by
     * isShopLoaded. Because the inner map is keyed by ItemStack, two slots holding equal stacks
     * share one key and the later slot's cost replaces the earlier one.
     */
    HashMap<String, HashMap<ItemStack, Integer>> shopLoader = new HashMap<String, HashMap<ItemStack, Integer>>();
    HashMap<String, Integer> bals = new HashMap<String, Integer>();

    @Override
    public void onEnable() {
        try {
            // The Votifier listener is registered in its own try so a failure here is logged and
            // the ordinary Bukkit listeners below still get registered.
            getServer().getPluginManager().registerEvent(VotifierEvent.class, this, EventPriority.LOW, null, this);
        } catch (Exception ex) {
            getLogger().severe("Unable to register Votifier Events, shops will work normally, voting will not!");
        }
        try {
            // Registers every @EventHandler method of this class with the plugin manager.
            getServer().getPluginManager().registerEvents(this, this);
        } catch (Exception ex) {
            getLogger().severe("Error Enabling Bukkit Events!");
        }

        /**
         * This initializes directories
         */
        new File(getDataFolder().getParentFile() + File.separator + "TokenShopUserData" + File.separator).mkdirs();
        // The data folders are siblings of this plugin's own data folder, inside the server's
        // plugins directory; mkdirs does nothing when they already exist.
        new File(getDataFolder().getParentFile() + File.separator + "ShopData" + File.separator + "TokenShopData").mkdirs();
        new File(getDataFolder().getParentFile() + File.separator + "ShopData" + File.separator + "VaultShopData").mkdirs();
        // The plugin's own folder is missing only before the first saveConfig, so this branch runs
        // on the first start; createConfig's saveConfig creates the folder and the branch is
        // skipped afterwards.
        if (!getDataFolder().exists()) {
            try {
                createConfig();
                useKits = getConfig().getBoolean("UseBuiltInKitSystem");
            } catch (IOException ex) {
                Logger.getLogger(TokenShop.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        // Creating an empty Players.yml up front lets getUserData and doesExistUserData load it
        // instead of failing on a missing file.
        if (!new File(getDataFolder().getParentFile() + File.separator + "TokenShopUserData" + File.separator + "Players.yml").exists()) {
            try {
                new File(getDataFolder().getParentFile() + File.separator + "TokenShopUserData" + File.separator + "Players.yml").createNewFile();
            } catch (Exception ex) {
                getLogger().info("Error creating Players.yml file!");
            }
        }
        // Cooldown timers are rebuilt before anything else schedules work, using the shutdown time
        // stored by onDisable.
        restartTimers();
        initBroadcast();
        // When UseVaultShops is false neither branch runs and vaultShops keeps its default false.
        if (getConfig().getBoolean("UseVaultShops")) {
            if (!setupEconomy()) {
                getLogger().severe(String.format("[%s] - No supported economy plugin found! Disabled VaultShops!", getDescription().getName()));
                vaultShops = false;
            } else {
                vaultShops = true;
                getLogger().info("VaultShops setup on TokenShop!");
            }
        }
        setupCommands();
        setupDefaultShopItem();
        getLogger().info("TokenShop has been enabled!");
    }

    /**
     * Builds the item-to-cost table for one token shop from its YAML file and stores it in
     * shopLoader. Slot count is NumOfSlots unless the shop sets Slots to a multiple of 9. Each
     * slot needs an Integer ItemAMT, an ItemID given as an Integer or as an "id:data" string, and
     * an Integer TokenCost; any slot that throws while being read is skipped with no message.
     * Example: ItemID "35:14", ItemAMT 3, TokenCost 40 puts a stack of three id-35 items with data
     * 14 at cost 40.
     */
    public void loadShop(String shop) {
        HashMap<ItemStack, Integer> items = new HashMap<ItemStack, Integer>();
        int numSlots = getConfig().getInt("NumOfSlots");
        // isSet is checked first so the cast never sees a null; a Slots value of 20 leaves 20 % 9
        // = 2 and the NumOfSlots default is kept.
        if (this.isSet("Slots", shop, this) && (Integer) this.getShopData("Slots", shop, this) % 9 == 0) {
            numSlots = (Integer) this.getShopData("Slots", shop, this);
        }
        for (int i = 0; i < numSlots; i++) {
            try {
                ItemStack itemS;
                String str = "";
                int Itemid = 0;
                // The amount is read before the id, so a slot with no ItemAMT unboxes null and the
                // whole slot is skipped by the outer catch.
                int Itemamt = (Integer) this.getShopData("Slot" + i + ".ItemAMT", shop, this);
                // An Integer id casts cleanly and str stays empty; a String id makes the cast
                // throw ClassCastException and is read again as text for the "id:data" form.
                try {
                    Itemid = (Integer) this.getShopData("Slot" + i + ".ItemID", shop, this);
                } catch (Exception ex) {
                    str = (String) this.getShopData("Slot" + i + ".ItemID", shop, this);
                }
                if (str.contains(":")) {
                    String[] parts = str.split(":");
                    itemS = new ItemStack(Integer.parseInt(parts[0]), Itemamt, Short.parseShort(parts[1]));
                } else {
                    itemS = new ItemStack(Itemid, Itemamt);
                }
                // A missing TokenCost unboxes null and throws before put, so only fully priced
                // slots enter the map.
                items.put(itemS, (Integer) this.getShopData("Slot" + i + ".TokenCost", shop, this));
            } catch (Exception ex) {
            }
        }
        // Replaces any earlier table for the same shop, so calling this again rebuilds the shop
        // from the current file.
        shopLoader.put(shop, items);
    }

    public boolean isShopLoaded(String shop) {
        return shopLoader.containsKey(shop);
    }

    /**
     * Builds shopItem from DefaultShopItemID and the $-coded DefaultShopItemName; any exception
     * along the way sets shopItem to null and skips the login flag.
     */
    public void setupDefaultShopItem() {
        try {
            shopItem = new ItemStack(getConfig().getInt("DefaultShopItemID"), 1);
            ItemMeta meta = shopItem.getItemMeta();
            meta.setDisplayName(colorFormat(getConfig().getString("DefaultShopItemName")));
            shopItem.setItemMeta(meta);
            if (getConfig().getBoolean("DefaultShopItemOnlogin")) {
                giveItem = true;
            }
        } catch (Exception ex) {
            shopItem = null;
        }
    }

    /**
     * Writes the default config on first start. "na" is the value the runtime code treats as
     * switched off, "-na-" marks a sign line that must stay blank, and "INT" and "BOOLEAN" only
     * show the type a shop file expects. Colour codes use $ in place of § and are converted by
     * colorFormat when shown.
     */
    public void createConfig() throws IOException {
        getConfig().set("NumOfSlots", 27);
        getConfig().set("TokensPerVote", 10);
        getConfig().set("UseVotifier", true);
        getConfig().set("UseVaultShops", true);
        getConfig().set("UseBuiltInKitSystem", true);
        getConfig().set("DefaultShopName", "na");
        getConfig().set("DefaultShopType", "Token");
        getConfig().set("DefaultShopItemName", "na");
        getConfig().set("DefaultShopItemID", "na");
        getConfig().set("DefaultShopItemOnlogin", false);
        getConfig().set("TokenCommand", "$aYou Currently have: $b%Token% $aTokens!");
        getConfig().set("TokenShopPriceLore", "$aPrice: $b%Cost% $aTokens");
        getConfig().set("VaultShopPriceLore", "$aPrice: $b%Cost% $a%Currency%");
        getConfig().set("BroadcastMessageOnVote", "Thanks, %Player%, for voting!");
        getConfig().set("PlayerMessageOnVote", "You've gained 10 Tokens, thanks for your support!");
        getConfig().set("CommandRunOnVote", "na");
        getConfig().set("Broadcaster.UseBroadcaster", true);
        getConfig().set("Broadcaster.HowOften", 20);
        // The ShopName.SlotX keys are only a template; getShopData reads real shops from
        // ShopData/TokenShopData/<name>.yml and never from this config.
        getConfig().set("ShopName.SlotX.ItemID", "INT");
        getConfig().set("ShopName.SlotX.ItemAMT", "INT");
        getConfig().set("ShopName.SlotX.EnchantCode", "na");
        getConfig().set("ShopName.SlotX.CustomName", "na");
        getConfig().set("ShopName.SlotX.NameColor", "na");
        getConfig().set("ShopName.SlotX.ItemLore", "na");
        getConfig().set("ShopName.SlotX.TokenCost", "INT");
        getConfig().set("ShopName.SlotX.Broadcast", "na");
        getConfig().set("ShopName.SlotX.Command", "na");
        getConfig().set("ShopName.SlotX.PlayerMessage", "na");
        getConfig().set("ShopName.SlotX.GiveItem", "BOOLEAN");
        getConfig().set("ShopName.SlotX.GiveKit", "na");
        // Text lines are what signChange matches against what a player types; Color lines are what
        // signChange writes back and what playerInteract later matches. SHOPNAME marks the line
        // that carries the shop name and matches any text.
        getConfig().set("TokenShopSign.Line0.Text", "-na-");
        getConfig().set("TokenShopSign.Line0.Color", "-na-");
        getConfig().set("TokenShopSign.Line1.Text", "[Token Shop]");
        getConfig().set("TokenShopSign.Line1.Color", "[Token Shop]");
        getConfig().set("TokenShopSign.Line2.Text", "SHOPNAME");
        getConfig().set("TokenShopSign.Line2.Color", "SHOPNAME");
        getConfig().set("TokenShopSign.Line3.Text", "-na-");
        getConfig().set("TokenShopSign.Line3.Color", "-na-");
        // ShopNameColor is put in front of the typed shop name when the sign is formatted, then
        // translated by colorFormat.
        getConfig().set("TokenShopSign.ShopNameColor", "$c");
        getConfig().set("VaultShopSign.Line0.Text", "-na-");
        getConfig().set("VaultShopSign.Line0.Color", "-na-");
        getConfig().set("VaultShopSign.Line1.Text", "[Vault Shop]");
        getConfig().set("VaultShopSign.Line1.Color", "$a[Vault Shop]");
        getConfig().set("VaultShopSign.Line2.Text", "SHOPNAME");
        getConfig().set("VaultShopSign.Line2.Color", "SHOPNAME");
        getConfig().set("VaultShopSign.Line3.Text", "-na-");
        getConfig().set("VaultShopSign.Line3.Color", "-na-");
        getConfig().set("VaultShopSign.ShopNameColor", "$c");
        saveConfig();
        // Starts with an empty kit list; closeInventory appends each kit name saved later, and
        // restartTimers iterates this list.
        List<String> listOfKits = Arrays.<String>asList();
        List<String> voteUrls = Arrays.asList("ExampleUrl", "Example2Url");
        List<String> broadcastMessages = Arrays.asList("Don't for get to vote! Use /vote", "Check out our donations! Use /donate");
        getConfig().set("VotingWebsites", voteUrls);
        getConfig().set("VotingMessageMainColor", "$a");
        getConfig().set("DonationWebsiteMessage", "For Donations Goto our website, MyServer.com/Donations");
        getConfig().set("Broadcaster.Messages", broadcastMessages);
        getConfig().set("KitNames", listOfKits);
        saveConfig();
        // kits.yml does not exist yet, so writeKitData logs the load failure and then save creates
        // the file holding just this key.
        writeKitData("Options.NumOfSlots", 18, this);
        // The true flag makes saveResource overwrite any readMe.yml already in the data folder.
        saveResource("readMe.yml", true);
    }

    /**
     * Reschedules kit cooldowns after a restart. For every kit in KitNames and every player in its
     * cooldown list, the time left is CoolDown seconds minus the time that ran between the
     * player's StartTime and the stored shutdown time. Example: CoolDown 3600, StartTime 1,000,000
     * ms, LastRestartTime 1,600,000 ms gives runTime 600,000 ms, runLeft 3,000,000 ms and a 3000
     * second timer. Time while the server was down is not subtracted, and the first exception
     * stops every later kit and player with no log.
     */
    private void restartTimers() {
        try {
            List<String> kits = getConfig().getStringList("KitNames");
            // onDisable stores the shutdown time as a string of digits; if kits.yml fails to load,
            // getKitData returns "Fail To Load!" and parseLong throws into the silent catch.
            Long lastRestart = Long.parseLong((String) getKitData("Timers.LastRestartTime", this));
            for (String kitName : kits) {
                // getKitCoolDownData returns null when cooldown.yml fails to load, which throws
                // here and ends the whole rebuild.
                List<String> players = getKitCoolDownData("CoolDown." + kitName, this);
                for (String player : players) {
                    Long coolDown = Long.parseLong(getConfig().getString("Kits." + kitName + ".CoolDown"));
                    Long coolMill = coolDown * 1000L;
                    String st = (String) getUserData("Kit." + kitName + ".StartTime", player, this);
                    Long startTime = Long.parseLong(st);
                    Long runTime = lastRestart - startTime;
                    Long runLeft = coolMill - runTime;
                    // Integer division drops the leftover milliseconds, so 3,000,999 ms becomes
                    // 3000 seconds.
                    Long seconds = runLeft / 1000L;
                    String sec = String.valueOf(seconds);
                    coolDown(kitName, sec, player, this);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns true only when the Vault plugin is present and a provider for Economy is registered;
     * the provider is kept in the static econ for the shop code.
     */
    private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        econ = rsp.getProvider();
        return econ != null;
    }

    private boolean setupChat() {
        RegisteredServiceProvider<Chat> rsp = getServer().getServicesManager().getRegistration(Chat.class);
        chat = rsp.getProvider();
        return chat != null;
    }

    private boolean setupPermissions() {
        RegisteredServiceProvider<Permission> rsp = getServer().getServicesManager().getRegistration(Permission.class);
        perms = rsp.getProvider();
        return perms != null;
    }

    /**
     * Shows the next broadcast message after Broadcaster.HowOften minutes. The counter is advanced
     * before use, so with two messages the first call shows index 1, the next wraps to 0. Each
     * call schedules a single delayed task, which broadcasts the message and then dispatches the
     * runbroadcast command as the console. With an empty message list the get throws and the error
     * is logged.
     */
    public void initBroadcast() {
        try {
            messageCount++;
            List<String> messages = getConfig().getStringList("Broadcaster.Messages");
            if (messageCount >= messages.size()) {
                messageCount = 0;
            }
            if (getConfig().getBoolean("Broadcaster.UseBroadcaster")) {
                final Server server = getServer();
                // HowOften is stored as an integer and read as its string form; minutes times 1200
                // ticks (20 per second times 60) gives the delay, so 20 minutes is 24000 ticks.
                String mins = getConfig().getString("Broadcaster.HowOften");
                // The message is chosen and coloured now, so config edits made before the task
                // runs do not change what it broadcasts.
                final String mess = colorFormat(messages.get(messageCount));
                getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
                    @Override
                    public void run() {
                        server.broadcastMessage(mess);
                        server.dispatchCommand(server.getConsoleSender(), "runbroadcast");
                    }
                }, Long.parseLong(mins) * 1200);
            }
        } catch (Exception ex) {
            getLogger().info("Error: Initalizing Broadcaster!");
        }
    }

    /**
     * Gives each plugin.yml command its own executor instance. getCommand returns null for a
     * command not declared in plugin.yml, and the resulting exception stops all registrations
     * after it and logs one message.
     */
    public void setupCommands() {
        try {
            this.getCommand("givetok").setExecutor(new TokenShopCommandExecutor(this));
            this.getCommand("token").setExecutor(new TokenShopCommandExecutor(this));
            this.getCommand("tokens").setExecutor(new TokenShopCommandExecutor(this));
            this.getCommand("openshop").setExecutor(new TokenShopCommandExecutor(this));
            this.getCommand("enchantcode").setExecutor(new TokenShopCommandExecutor(this));
            this.getCommand("vote").setExecutor(new TokenShopCommandExecutor(this));
            this.getCommand("donate").setExecutor(new TokenShopCommandExecutor(this));
            this.getCommand("regenConfig").setExecutor(new TokenShopCommandExecutor(this));
            this.getCommand("runbroadcast").setExecutor(new TokenShopCommandExecutor(this));
            this.getCommand("configreload").setExecutor(new TokenShopCommandExecutor(this));
            this.getCommand("market").setExecutor(new TokenShopCommandExecutor(this));
            this.getCommand("reloadshop").setExecutor(new TokenShopCommandExecutor(this));
            this.getCommand("reloadmarket").setExecutor(new TokenShopCommandExecutor(this));
            this.getCommand("openTokenServer").setExecutor(new TokenShopCommandExecutor(this));
            this.getCommand("openMarketServer").setExecutor(new TokenShopCommandExecutor(this));
            this.getCommand("shop").setExecutor(new TokenShopCommandExecutor(this));
            this.getCommand("store").setExecutor(new TokenShopCommandExecutor(this));
            this.getCommand("convertYml").setExecutor(new TokenShopCommandExecutor(this));
            this.getCommand("settok").setExecutor(new TokenShopCommandExecutor(this));
            this.getCommand("vaultgive").setExecutor(new TokenShopCommandExecutor(this));
            // Kit commands get an executor only with the built-in kit system on; otherwise /kit is
            // taken out of the server's command map so it no longer routes to this plugin.
            if (getConfig().getBoolean("UseBuiltInKitSystem")) {
                this.getCommand("kit").setExecutor(new TokenShopCommandExecutor(this));
                this.getCommand("kits").setExecutor(new TokenShopCommandExecutor(this));
                this.getCommand("createkit").setExecutor(new TokenShopCommandExecutor(this));
                this.getCommand("deletekit").setExecutor(new TokenShopCommandExecutor(this));
                this.getCommand("editkit").setExecutor(new TokenShopCommandExecutor(this));
            } else {
                PluginCommand cmd = this.getCommand("kit");
                unRegisterBukkitCommand(cmd);
            }
        } catch (Exception ex) {
            getLogger().severe("Unable to Initalize Commands!");
        }
    }

    @Override
    public void onDisable() {
        getLogger().info("TokenShop has been disabled!");
        double st = System.currentTimeMillis();
        DecimalFormat df = new DecimalFormat("#.##");
        String lastRestart = df.format(st);
        try {
            writeKitData("Timers.LastRestartTime", lastRestart, this);
        } catch (IOException ex) {
            Logger.getLogger(TokenShop.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    @EventHandler
    public void playerInteract(PlayerInteractEvent event) {
        // This lore check is case-sensitive and only matches "Price:", unlike the lower-cased
        // "price:" or "cost:" checks in the other listeners.
        if (event.getPlayer().getItemOnCursor().hasItemMeta()) {
            if (event.getPlayer().getItemOnCursor().getItemMeta().hasLore()) {
                for (String s : event.getPlayer().getItemOnCursor().getItemMeta().getLore()) {
                    if (s.contains("Price:")) {
                        event.setCancelled(true);
                        event.getPlayer().setItemInHand(null);
                        event.getPlayer().updateInventory();
                        return;
                    }
                }
            }

        }
        if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            if (shopItem != null) {
                if (event.getPlayer().getInventory() != null) {
                    // The shop item is recognised by matching type id and a case-insensitive
                    // display name match, not by full stack equality, so the stack size and other
                    // meta do not matter.
                    if (event.getPlayer().getItemInHand().getTypeId() == shopItem.getTypeId()) {
                        if (shopItem.getItemMeta().getDisplayName().equalsIgnoreCase(event.getPlayer().getItemInHand().getItemMeta().getDisplayName())) {
                            if (event.getPlayer().getItemInHand().getTypeId() != Material.AIR.getId()) {
                                event.setCancelled(true);
                                String shop = getConfig().getString("DefaultShopName");
                                // A DefaultShopName of "na" means no default shop is set.
                                if (shop.equalsIgnoreCase("na")) {
                                    event.getPlayer().sendMessage(ChatColor.RED + "No shop available, sorry.");
                                } else {
                                    Player player = event.getPlayer();
                                    // DefaultShopType "Token" opens a token shop, "Market" or
                                    // "Vault" opens a Vault shop, and any other value is logged
                                    // and reported to the player.
                                    if (getConfig().getString("DefaultShopType").equalsIgnoreCase("Token")) {
                                        openTokenShop(player, shop);
                                    } else if (getConfig().getString("DefaultShopType").equalsIgnoreCase("Market") || getConfig().getString("DefaultShopType").equalsIgnoreCase("Vault")) {
                                        openVaultShop(player, shop);
                                    } else {
                                        getLogger().info("Error opening default shop!");
                                        player.sendMessage(ChatColor.RED + "Error opening default shop! Please inform the admin!");
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The sign test runs whether or not the shop item branch above already opened a shop.
            if (event.getClickedBlock().getType() == Material.WALL_SIGN || event.getClickedBlock().getType() == Material.SIGN_POST) {
                Sign sign = (Sign) event.getClickedBlock().getState();
                // Expected text for each line comes from the Color template: "-na-" becomes an
                // empty string, then stripColor and replaceColorCodes remove § and $ codes.
                // Example: "$a[Vault Shop]" becomes "[Vault Shop]", which equals the coloured sign
                // line once stripColor clears it.
                String line0Color = ChatColor.stripColor(getConfig().getString("TokenShopSign.Line0.Color").replace("-na-", ""));
                String line1Color = ChatColor.stripColor(getConfig().getString("TokenShopSign.Line1.Color").replace("-na-", ""));
                String line2Color = ChatColor.stripColor(getConfig().getString("TokenShopSign.Line2.Color").replace("-na-", ""));
                String line3Color = ChatColor.stripColor(getConfig().getString("TokenShopSign.Line3.Color").replace("-na-", ""));
                line0Color = replaceColorCodes(line0Color);
                line1Color = replaceColorCodes(line1Color);
                line2Color = replaceColorCodes(line2Color);
                line3Color = replaceColorCodes(line3Color);
                // Every line must match its template, ignoring case and colour; a template of
                // SHOPNAME accepts any text, and a "-na-" template only accepts a blank line.
                if ((line0Color.equalsIgnoreCase(ChatColor.stripColor(sign.getLine(0))) || line0Color.equalsIgnoreCase("SHOPNAME"))
                        && (line1Color.equalsIgnoreCase(ChatColor.stripColor(sign.getLine(1))) || line1Color.equalsIgnoreCase("SHOPNAME"))
                        && (line2Color.equalsIgnoreCase(ChatColor.stripColor(sign.getLine(2))) || line2Color.equalsIgnoreCase("SHOPNAME"))
                        && (line3Color.equalsIgnoreCase(ChatColor.stripColor(sign.getLine(3))) || line3Color.equalsIgnoreCase("SHOPNAME"))) {
                    event.setCancelled(true);
                    String shopName;
                    // The first SHOPNAME line from the top supplies the shop name, with colour
                    // codes removed so it matches the shop's file name.
                    if (line0Color.equalsIgnoreCase("SHOPNAME")) {
                        shopName = ChatColor.stripColor(sign.getLine(0));
                    } else if (line1Color.equalsIgnoreCase("SHOPNAME")) {
                        shopName = ChatColor.stripColor(sign.getLine(1));
                    } else if (line2Color.equalsIgnoreCase("SHOPNAME")) {
                        shopName = ChatColor.stripColor(sign.getLine(2));
                    } else if (line3Color.equalsIgnoreCase("SHOPNAME")) {
                        shopName = ChatColor.stripColor(sign.getLine(3));
                    } else {
                        event.getPlayer().sendMessage(ChatColor.RED + "Error loading shop!");
                        return;
                    }
                    // Permission nodes are per shop, UseShop.<name> for token shops, so each shop
                    // can be granted on its own.
                    if (event.getPlayer().hasPermission("UseShop." + shopName)) {
                        openTokenShop(event.getPlayer(), shopName);
                    } else {
                        event.getPlayer().sendMessage(ChatColor.RED + "You don't have permission to use this shop!");
                    }
                }
                // The Vault templates are checked on their own after the token check, with the
                // same stripping and the same line-by-line matching.
                String Vline0Color = ChatColor.stripColor(getConfig().getString("VaultShopSign.Line0.Color").replace("-na-", ""));
                String Vline1Color = ChatColor.stripColor(getConfig().getString("VaultShopSign.Line1.Color").replace("-na-", ""));
                String Vline2Color = ChatColor.stripColor(getConfig().getString("VaultShopSign.Line2.Color").replace("-na-", ""));
                String Vline3Color = ChatColor.stripColor(getConfig().getString("VaultShopSign.Line3.Color").replace("-na-", ""));
                Vline0Color = replaceColorCodes(Vline0Color);
                Vline1Color = replaceColorCodes(Vline1Color);
                Vline2Color = replaceColorCodes(Vline2Color);
                Vline3Color = replaceColorCodes(Vline3Color);
                if ((Vline0Color.equalsIgnoreCase(ChatColor.stripColor(sign.getLine(0))) || Vline0Color.equalsIgnoreCase("SHOPNAME"))
                        && (Vline1Color.equalsIgnoreCase(ChatColor.stripColor(sign.getLine(1))) || Vline1Color.equalsIgnoreCase("SHOPNAME"))
                        && (Vline2Color.equalsIgnoreCase(ChatColor.stripColor(sign.getLine(2))) || Vline2Color.equalsIgnoreCase("SHOPNAME"))
                        && (Vline3Color.equalsIgnoreCase(ChatColor.stripColor(sign.getLine(3))) || Vline3Color.equalsIgnoreCase("SHOPNAME"))) {
                    event.setCancelled(true);
                    String shopName;
                    if (Vline0Color.equalsIgnoreCase("SHOPNAME")) {
                        shopName = ChatColor.stripColor(sign.getLine(0));
                    } else if (Vline1Color.equalsIgnoreCase("SHOPNAME")) {
                        shopName = ChatColor.stripColor(sign.getLine(1));
                    } else if (Vline2Color.equalsIgnoreCase("SHOPNAME")) {
                        shopName = ChatColor.stripColor(sign.getLine(2));
                    } else if (Vline3Color.equalsIgnoreCase("SHOPNAME")) {
                        shopName = ChatColor.stripColor(sign.getLine(3));
                    } else {
                        event.getPlayer().sendMessage(ChatColor.RED + "Error loading shop!");
                        return;
                    }
                    // Vault shops use the separate node UseShopVault.<name>.
                    if (event.getPlayer().hasPermission("UseShopVault." + shopName)) {
                        openVaultShop(event.getPlayer(), shopName);
                    } else {
                        event.getPlayer().sendMessage(ChatColor.RED + "You don't have permission to use this shop!");
                    }
                }
            }
        } else if (event.getAction() == Action.RIGHT_CLICK_AIR) {
            if (shopItem != null) {
                if (event.getPlayer().getItemInHand().getTypeId() == shopItem.getTypeId()) {
                    if (shopItem.getItemMeta().getDisplayName().equalsIgnoreCase(event.getPlayer().getItemInHand().getItemMeta().getDisplayName())) {
                        event.setCancelled(true);
                        String shop = getConfig().getString("DefaultShopName");
                        if (shop.equalsIgnoreCase("na")) {
                            event.getPlayer().sendMessage(ChatColor.RED + "No shop available, sorry.");
                            return;
                        }
                        Player player = event.getPlayer();
                        if (getConfig().getString("DefaultShopType").equalsIgnoreCase("Token")) {
                            openTokenShop(player, shop);
                        } else if (getConfig().getString("DefaultShopType").equalsIgnoreCase("Market") || getConfig().getString("DefaultShopType").equalsIgnoreCase("Vault")) {
                            openVaultShop(player, shop);
                        } else {
                            getLogger().info("Error opening default shop!");
                            player.sendMessage(ChatColor.RED + "Error opening default shop! Please inform the admin!");
                        }
                    }
                }
            }

        }
    }

    /**
     * Builds and opens the token shop inventory for one player. The title "<name> Shop" is what
     * chestEvent later matches and strips to find the shop file. Each slot is read from
     * ShopData/TokenShopData/<name>.yml, given enchantments, name and price lore, and put at the
     * same index as its SlotN key; any slot that throws is left empty with no message.
     */
    public void openTokenShop(Player player, String shopName) {
        int numSlots = 27;
        int tokens;
        // Players.yml must already hold a TokenCount for this player (onPlayerJoin writes 0 for
        // new players); a missing entry unboxes null and throws before the inventory opens.
        tokens = (Integer) getUserData("TokenCount", player.getName(), this);
        if (this.isSet("Slots", shopName, this)) {
            numSlots = (Integer) this.getShopData("Slots", shopName, this);
            // Chest inventories need a size that is a multiple of 9, so a custom Slots such as 20
            // is logged and replaced by NumOfSlots.
            if (numSlots % 9 != 0) {
                getLogger().info("Shop: " + shopName + " custom shop size is not a multipul of 9!");
                numSlots = getConfig().getInt("NumOfSlots");
            }
        } else {
            numSlots = getConfig().getInt("NumOfSlots");
        }
        Inventory inv = Bukkit.createInventory(player, numSlots, shopName + " Shop");
        for (int i = 0; i < numSlots; i++) {
            try {
                ItemStack itemS;
                String str = "";
                int Itemid = 0;
                int Itemamt = (Integer) this.getShopData("Slot" + i + ".ItemAMT", shopName, this);
                try {
                    Itemid = (Integer) this.getShopData("Slot" + i + ".ItemID", shopName, this);
                } catch (Exception ex) {
                    str = (String) this.getShopData("Slot" + i + ".ItemID", shopName, this);
                }
                if (str.contains(":")) {
                    String[] parts = str.split(":");
                    short data = Short.parseShort(parts[1]);
                    itemS = new ItemStack(Integer.parseInt(parts[0]), Itemamt, data);
                } else {
                    itemS = new ItemStack(Itemid, Itemamt);
                }
                int cost = (Integer) this.getShopData("Slot" + i + ".TokenCost", shopName, this);
                // EnchantCode is turned into an enchantment map by BUtill.translateEnchantCode;
                // addUnsafeEnchantments accepts levels and item types the normal enchanting rules
                // would reject.
                if (this.isSet("Slot" + i + ".EnchantCode", shopName, this)) {
                    String Ecode = (String) this.getShopData("Slot" + i + ".EnchantCode", shopName, this);
                    if (!Ecode.equalsIgnoreCase("na")) {
                        Map<Enchantment, Integer> map = BUtill.translateEnchantCode(Ecode);
                        itemS.addUnsafeEnchantments(map);
                    }
                }
                // CustomName is applied first; a NameColor set on the same slot then overwrites
                // it. Example: CustomName "$6Blade" with NameColor "red" ends as a red "DIAMOND
                // SWORD".
                if (this.isSet("Slot" + i + ".CustomName", shopName, this)) {
                    String custName = (String) this.getShopData("Slot" + i + ".CustomName", shopName, this);
                    if (!custName.equalsIgnoreCase("na")) {
                        ItemMeta meta = itemS.getItemMeta();
                        meta.setDisplayName(colorFormat(custName));
                        itemS.setItemMeta(meta);
                    }
                }
                // NameColor builds the name from the material enum with underscores turned into
                // spaces; an unrecognised colour word leaves the name as it was.
                if (this.isSet("Slot" + i + ".NameColor", shopName, this)) {
                    String nameColor = (String) this.getShopData("Slot" + i + ".NameColor", shopName, this);
                    if (!nameColor.equalsIgnoreCase("na")) {
                        ItemMeta meta = itemS.getItemMeta();
                        String displayName = itemS.getType().toString().replace("_", " ");
                        if (nameColor.equalsIgnoreCase("blue")) {
                            meta.setDisplayName(ChatColor.BLUE + displayName);
                        } else if (nameColor.equalsIgnoreCase("red")) {
                            meta.setDisplayName(ChatColor.RED + displayName);
                        } else if (nameColor.equalsIgnoreCase("green")) {
                            meta.setDisplayName(ChatColor.GREEN + displayName);
                        } else if (nameColor.equalsIgnoreCase("aqua")) {
                            meta.setDisplayName(ChatColor.AQUA + displayName);
                        } else if (nameColor.equalsIgnoreCase("purple")) {
                            meta.setDisplayName(ChatColor.LIGHT_PURPLE + displayName);
                        } else if (nameColor.equalsIgnoreCase("black")) {
                            meta.setDisplayName(ChatColor.BLACK + displayName);
                        } else if (nameColor.equalsIgnoreCase("gold")) {
                            meta.setDisplayName(ChatColor.GOLD + displayName);
                        } else if (nameColor.equalsIgnoreCase("yellow")) {
                            meta.setDisplayName(ChatColor.YELLOW + displayName);
                        }
                        itemS.setItemMeta(meta);
                    }
                }
                // Meta is read again after the name steps so the lore below is added to a copy
                // that already carries the new name and enchantments.
                ItemMeta meta = itemS.getItemMeta();
                itemS.setItemMeta(meta);
                ArrayList<String> lores = new ArrayList<String>();
                // A slot's ShopLore replaces the global TokenShopPriceLore. %Cost% and %Tokens%
                // are filled in and %NL% splits the text into lore lines. Example: "$aPrice:
                // $b%Cost%%NL%$7You have %Tokens%" with cost 50 and 120 tokens gives the two lines
                // "§aPrice: §b50" and "§7You have 120".
                if (this.isSet("Slot" + i + ".ShopLore", shopName, this)) {
                    String lore = (String) this.getShopData("Slot" + i + ".ShopLore", shopName, this);
                    String[] breaks = colorFormat(lore).replace("%Cost%", "" + cost).replace("%Tokens%", String.valueOf(tokens)).split("%NL%");
                    for (String s : breaks) {
                        lores.add(s);
                    }
                    meta.setLore(lores);
                } else {
                    // The default lore contains "Price:", which is the text the lore-scanning
                    // listeners use to find and delete shop stacks that leave the shop.
                    String lore = colorFormat(getConfig().getString("TokenShopPriceLore").replace("%Cost%", "" + cost).replace("%Tokens%", String.valueOf(tokens)));
                    String[] split = lore.split("%NL%");
                    for (String s : split) {
                        lores.add(s);
                    }
                    meta.setLore(lores);
                }
                itemS.setItemMeta(meta);
                // The slot index must match the SlotN key, because chestEvent looks up cost and
                // rewards by the clicked slot number.
                inv.setItem(i, itemS);
            } catch (Exception ex) {
            }
        }
        player.openInventory(inv);
    }

    /**
     * Vault counterpart of openTokenShop: reads ShopData/VaultShopData/<name>.yml, prices slots by
     * the integer Cost key, titles the inventory "<name> Market" for chestEvent, and fills
     * %Tokens% with the player's economy balance. econ must be set, so this path needs
     * setupEconomy to have succeeded.
     */
    public void openVaultShop(Player player, String shopName) {
        int numSlots = 27;
        // The balance is the double from the economy turned into text, so a balance of 150 shows
        // as "150.0".
        String balance = String.valueOf(econ.getBalance(player.getName()));
        if (this.isSetVault("Slots", shopName, this)) {
            numSlots = (Integer) this.getVaultShopData("Slots", shopName, this);
            if (numSlots % 9 != 0) {
                getLogger().info("Shop: " + shopName + " custom shop size is not a multipul of 9!");
                numSlots = getConfig().getInt("NumOfSlots");
            }
        } else {
            numSlots = getConfig().getInt("NumOfSlots");
        }
        Inventory inv = Bukkit.createInventory(player, numSlots, shopName + " Market");
        for (int i = 0; i < numSlots; i++) {
            try {
                ItemStack itemS;
                String str = "";
                int Itemamt = (Integer) this.getVaultShopData("Slot" + i + ".ItemAMT", shopName, this);
                int Itemid = 0;
                try {
                    Itemid = (Integer) this.getVaultShopData("Slot" + i + ".ItemID", shopName, this);
                } catch (Exception ex) {
                    str = (String) this.getVaultShopData("Slot" + i + ".ItemID", shopName, this);
                }
                if (str.contains(":")) {
                    String[] parts = str.split(":");
                    short data = Short.parseShort(parts[1]);
                    itemS = new ItemStack(Integer.parseInt(parts[0]), Itemamt, data);
                } else {
                    itemS = new ItemStack(Itemid, Itemamt);
                }

                // Cost has to be stored as a whole number; a value such as 2.5 loads as a Double,
                // the Integer cast throws and the slot is left empty.
                int cost = (Integer) this.getVaultShopData("Slot" + i + ".Cost", shopName, this);
                if (this.isSetVault("Slot" + i + ".EnchantCode", shopName, this)) {
                    String Ecode = (String) this.getVaultShopData("Slot" + i + ".EnchantCode", shopName, this);
                    if (!Ecode.equalsIgnoreCase("na")) {
                        Map<Enchantment, Integer> map = BUtill.translateEnchantCode(Ecode);
                        itemS.addUnsafeEnchantments(map);
                    }
                }
                if (this.isSetVault("Slot" + i + ".CustomName", shopName, this)) {
                    String custName = (String) this.getVaultShopData("Slot" + i + ".CustomName", shopName, this);
                    if (!custName.equalsIgnoreCase("na")) {
                        ItemMeta meta = itemS.getItemMeta();
                        meta.setDisplayName(colorFormat(custName));
                        itemS.setItemMeta(meta);
                    }
                }
                if (this.isSetVault("Slot" + i + ".NameColor", shopName, this)) {
                    String nameColor = (String) this.getVaultShopData("Slot" + i + ".NameColor", shopName, this);
                    if (!nameColor.equalsIgnoreCase("na")) {
                        ItemMeta meta = itemS.getItemMeta();
                        String displayName = itemS.getType().toString().replace("_", " ");
                        if (nameColor.equalsIgnoreCase("blue")) {
                            meta.setDisplayName(ChatColor.BLUE + displayName);
                        } else if (nameColor.equalsIgnoreCase("red")) {
                            meta.setDisplayName(ChatColor.RED + displayName);
                        } else if (nameColor.equalsIgnoreCase("green")) {
                            meta.setDisplayName(ChatColor.GREEN + displayName);
                        } else if (nameColor.equalsIgnoreCase("aqua")) {
                            meta.setDisplayName(ChatColor.AQUA + displayName);
                        } else if (nameColor.equalsIgnoreCase("purple")) {
                            meta.setDisplayName(ChatColor.LIGHT_PURPLE + displayName);
                        } else if (nameColor.equalsIgnoreCase("black")) {
                            meta.setDisplayName(ChatColor.BLACK + displayName);
                        } else if (nameColor.equalsIgnoreCase("gold")) {
                            meta.setDisplayName(ChatColor.GOLD + displayName);
                        } else if (nameColor.equalsIgnoreCase("yellow")) {
                            meta.setDisplayName(ChatColor.YELLOW + displayName);
                        }
                        itemS.setItemMeta(meta);
                    }
                }
                ItemMeta meta = itemS.getItemMeta();
                itemS.setItemMeta(meta);
                ArrayList<String> lores = new ArrayList<String>();
                if (this.isSetVault("Slot" + i + ".ShopLore", shopName, this)) {
                    String lore = (String) this.getVaultShopData("Slot" + i + ".ShopLore", shopName, this);
                    String[] breaks = colorFormat(lore).replace("%Cost%", "" + cost).replace("%Tokens%", balance).split("%NL%");
                    for (String s : breaks) {
                        lores.add(s);
                    }
                    meta.setLore(lores);
                } else {
                    // %Currency% is filled with the economy's plural currency name only in this
                    // default lore, not in a slot's own ShopLore.
                    String lore = colorFormat(getConfig().getString("VaultShopPriceLore").replace("%Cost%", "" + cost).replace("%Tokens%", balance).replace("%Currency%", econ.currencyNamePlural()));
                    String[] split = lore.split("%NL%");
                    for (String s : split) {
                        lores.add(s);
                    }
                    meta.setLore(lores);
                }
                itemS.setItemMeta(meta);
                inv.setItem(i, itemS);
            } catch (Exception ex) {
            }
        }
        player.openInventory(inv);
    }

    @EventHandler
    public void chestEvent(InventoryClickEvent event) {
        try {
            // Outside a shop, a clicked stack whose lore has "price:" or "cost:" in any case is
            // removed, together with every equal stack, from the top inventory of the view.
            if (!event.getInventory().getName().contains(" Shop") && !event.getInventory().getName().contains(" Market")) {
                if (event.getCurrentItem().hasItemMeta()) {
                    if (event.getCurrentItem().getItemMeta().hasLore()) {
                        for (String s : event.getCurrentItem().getItemMeta().getLore()) {
                            s = s.toLowerCase();
                            if (s.contains("price:") || s.contains("cost:")) {
                                event.getInventory().remove(event.getCurrentItem());
                                return;
                            }
                        }
                    }
                }
            }
            // Any inventory whose title contains " Shop" is treated as a token shop, and the rest
            // of the title is used as the shop's file name.
            if (event.getInventory().getName().contains(" Shop")) {
                Player player = getServer().getPlayer(event.getWhoClicked().getName());
                // Shift-clicks are cancelled even from the player's own inventory, so nothing can
                // be shift-moved into the shop.
                if (event.isShiftClick()) {
                    event.setCancelled(true);
                }
                // Raw slot equals slot only for the top inventory, so clicks in the player's own
                // inventory are left alone apart from shift-clicks.
                if (event.getRawSlot() == event.getSlot()) {
                    if (!event.isLeftClick() && !event.isRightClick()) {
                        event.setCancelled(true);
                    } else {
                        event.setCancelled(true);
                        try {
                            String shopName = event.getInventory().getName();
                            shopName = shopName.replace(" Shop", "");
                            // The clicked slot number selects SlotN in the shop file; an empty
                            // slot has no TokenCost, the unboxing throws, and the outer catch ends
                            // the click with it already cancelled.
                            int cost = (Integer) this.getShopData("Slot" + event.getSlot() + ".TokenCost", shopName, this);
                            int tokHave = (Integer) getUserData("TokenCount", player.getName(), this);
                            // Buying is refused when cost is higher than the balance, so a balance
                            // equal to the cost is enough and leaves 0 tokens.
                            if (cost > tokHave) {
                                player.sendMessage(ChatColor.RED + "You don't have enough tokens to purchase this!");
                            } else {
                                // Tokens are written before any reward, so a reward step that
                                // throws keeps the deduction and every step that ran before it.
                                subtractToken(player.getName(), cost, this);
                                String broadcastMes;
                                String command;
                                String playerMes;
                                ItemStack itemS;
                                int slotNum = event.getSlot();
                                // Rewards run in this order: broadcast, console command, kit,
                                // player message, then the item; each optional key is skipped when
                                // unset or "na".
                                if (this.isSet("Slot" + slotNum + ".Broadcast", shopName, this)) {
                                    broadcastMes = (String) this.getShopData("Slot" + slotNum + ".Broadcast", shopName, this);
                                    if (!broadcastMes.equalsIgnoreCase("na")) {
                                        getServer().broadcastMessage(colorFormat(broadcastMes.replace("%Player%", player.getName())));
                                    }
                                }
                                if (this.isSet("Slot" + slotNum + ".Command", shopName, this)) {
                                    command = (String) this.getShopData("Slot" + slotNum + ".Command", shopName, this);
                                    if (!command.equalsIgnoreCase("na")) {
                                        // %Player% is replaced with the buyer's name and the
                                        // command runs as the console.
                                        getServer().dispatchCommand(getServer().getConsoleSender(), command.replace("%Player%", player.getName()));
                                    }
                                }
                                if (this.isSet("Slot" + slotNum + ".GiveKit", shopName, this)) {
                                    String kitName = (String) this.getShopData("Slot" + slotNum + ".GiveKit", shopName, this);
                                    if (!kitName.equalsIgnoreCase("na")) {
                                        // The kit is read from kits.yml under Kits.<name>, where
                                        // closeInventory stores it with BUtill.inventoryToString,
                                        // and decoded back into stacks with
                                        // BUtill.stringToInventory.
                                        ArrayList<ItemStack> inv = BUtill.stringToInventory((String) getKitData("Kits." + kitName, this));
                                        // Free slots are counted as null or AIR entries; kit items
                                        // are added while the counter is above zero and dropped at
                                        // the player's eyes after that. Example: two free slots
                                        // and a three-item kit add two items and drop the third.
                                        int count = 0;
                                        for (ItemStack i : player.getInventory().getContents()) {
                                            if (i == null) {
                                                ++count;
                                            } else if (i.getType() == Material.AIR) {
                                                ++count;
                                            }
                                        }
                                        for (ItemStack item : inv) {
                                            // empty kit slots hold no item
                                            if (item == null) {
                                                continue;
                                            }
                                            if (count > 0) {
                                                player.getInventory().addItem(item);
                                                --count;
                                            } else {
                                                player.getWorld().dropItemNaturally(player.getEyeLocation(), item);
                                            }
                                        }
                                        player.updateInventory();
                                    }
                                }
                                if (this.isSet("Slot" + slotNum + ".PlayerMessage", shopName, this)) {
                                    playerMes = (String) this.getShopData("Slot" + slotNum + ".PlayerMessage", shopName, this);
                                    if (!playerMes.equalsIgnoreCase("na")) {
                                        player.sendMessage(colorFormat(playerMes.replace("%Player%", player.getName())));
                                    }
                                }
                                // GiveItem must be set on every sold slot; a missing value unboxes
                                // null, throws, and leaves the tokens already taken and the
                                // earlier rewards done.
                                if ((Boolean) this.getShopData("Slot" + event.getSlot() + ".GiveItem", shopName, this)) {
                                    // The item is rebuilt from the slot's data instead of copying
                                    // the displayed stack, so it does not carry the shop's price
                                    // lore.
                                    int Itemamt = (Integer) this.getShopData("Slot" + slotNum + ".ItemAMT", shopName, this);
                                    String str = "";
                                    int Itemid = 0;
                                    try {
                                        Itemid = (Integer) this.getShopData("Slot" + slotNum + ".ItemID", shopName, this);
                                    } catch (Exception ex) {
                                        str = (String) this.getShopData("Slot" + slotNum + ".ItemID", shopName, this);
                                    }
                                    if (str.contains(":")) {
                                        String[] parts = str.split(":");
                                        short data = Short.parseShort(parts[1]);
                                        itemS = new ItemStack(Integer.parseInt(parts[0]), Itemamt, data);
                                    } else {
                                        itemS = new ItemStack(Itemid, Itemamt);
                                    }
                                    if (this.isSet("Slot" + slotNum + ".EnchantCode", shopName, this)) {
                                        String Ecode = (String) this.getShopData("Slot" + slotNum + ".EnchantCode", shopName, this);
                                        if (!Ecode.equalsIgnoreCase("na")) {
                                            Map<Enchantment, Integer> map = BUtill.translateEnchantCode(Ecode);
                                            itemS.addUnsafeEnchantments(map);
                                        }
                                    }
                                    if (this.isSet("Slot" + slotNum + ".CustomName", shopName, this)) {
                                        String custName = (String) this.getShopData("Slot" + slotNum + ".CustomName", shopName, this);
                                        if (!custName.equalsIgnoreCase("na")) {
                                            ItemMeta meta = itemS.getItemMeta();
                                            meta.setDisplayName(colorFormat(custName));
                                            itemS.setItemMeta(meta);
                                        }
                                    }
                                    if (this.isSet("Slot" + slotNum + ".NameColor", shopName, this)) {
                                        String nameColor = (String) this.getShopData("Slot" + slotNum + ".NameColor", shopName, this);
                                        if (!nameColor.equalsIgnoreCase("na")) {
                                            ItemMeta meta = itemS.getItemMeta();
                                            String displayName = itemS.getType().toString().replace("_", " ");
                                            if (nameColor.equalsIgnoreCase("blue")) {
                                                meta.setDisplayName(ChatColor.BLUE + displayName);
                                            } else if (nameColor.equalsIgnoreCase("red")) {
                                                meta.setDisplayName(ChatColor.RED + displayName);
                                            } else if (nameColor.equalsIgnoreCase("green")) {
                                                meta.setDisplayName(ChatColor.GREEN + displayName);
                                            } else if (nameColor.equalsIgnoreCase("aqua")) {
                                                meta.setDisplayName(ChatColor.AQUA + displayName);
                                            } else if (nameColor.equalsIgnoreCase("purple")) {
                                                meta.setDisplayName(ChatColor.LIGHT_PURPLE + displayName);
                                            } else if (nameColor.equalsIgnoreCase("black")) {
                                                meta.setDisplayName(ChatColor.BLACK + displayName);
                                            } else if (nameColor.equalsIgnoreCase("gold")) {
                                                meta.setDisplayName(ChatColor.GOLD + displayName);
                                            } else if (nameColor.equalsIgnoreCase("yellow")) {
                                                meta.setDisplayName(ChatColor.YELLOW + displayName);
                                            }
                                            itemS.setItemMeta(meta);
                                        }
                                    }
                                    // ItemLore replaces the lore with one $-translated line.
                                    if (this.isSet("Slot" + slotNum + ".ItemLore", shopName, this)) {
                                        String lore = (String) this.getShopData("Slot" + slotNum + ".ItemLore", shopName, this);
                                        if (!lore.equalsIgnoreCase("na")) {
                                            ItemMeta meta = itemS.getItemMeta();
                                            ArrayList<String> lores = new ArrayList<String>();
                                            lores.add(colorFormat(lore));
                                            meta.setLore(lores);
                                            itemS.setItemMeta(meta);
                                        }
                                    }
                                    int count = 0;
                                    for (ItemStack i : player.getInventory().getContents()) {
                                        if (i == null) {
                                            ++count;
                                        } else if (i.getType() == Material.AIR) {
                                            ++count;
                                        }
                                    }
                                    // With no free slot the item is dropped at the player's eyes;
                                    // otherwise addItem places it.
                                    if (count == 0) {
                                        player.getWorld().dropItemNaturally(player.getEyeLocation(), itemS);
                                    } else {
                                        player.getInventory().addItem(itemS);
                                        player.updateInventory();
                                    }
                                }
                            }
                        } catch (CommandException | IllegalArgumentException ex) {
                        }
                    }
                }
            }
            // Same flow for " Market" inventories, with the economy deciding whether the player
            // can pay.
            if (event.getInventory().getName().contains(" Market")) {
                Player player = getServer().getPlayer(event.getWhoClicked().getName());
                if (event.isShiftClick()) {
                    event.setCancelled(true);
                }
                if (event.getRawSlot() == event.getSlot()) {
                    if (!event.isLeftClick() && !event.isRightClick()) {
                        event.setCancelled(true);
                        // The client is resynced after a cancelled click that was neither left nor
                        // right.
                        player.updateInventory();
                    } else {
                        event.setCancelled(true);
                        try {
                            String shopName = event.getInventory().getName();
                            shopName = shopName.replace(" Market", "");
                            // The Integer Cost is widened for the economy call, so 25 becomes
                            // 25.0.
                            double cost = ((Integer) this.getVaultShopData("Slot" + event.getSlot() + ".Cost", shopName, this)).intValue();
                            // The withdrawal both checks and takes the money; when the economy
                            // reports failure nothing else runs and nothing is taken.
                            EconomyResponse r = econ.withdrawPlayer(player.getName(), cost);
                            if (!r.transactionSuccess()) {
                                player.sendMessage(ChatColor.RED + "You don't have enough money to purchase that!");
                            } else {
                                String broadcastMes;
                                String command;
                                String playerMes;
                                ItemStack itemS;
                                int slotNum = event.getSlot();
                                if (this.isSetVault("Slot" + slotNum + ".Broadcast", shopName, this)) {
                                    broadcastMes = (String) this.getVaultShopData("Slot" + slotNum + ".Broadcast", shopName, this);
                                    if (!broadcastMes.equalsIgnoreCase("na")) {
                                        getServer().broadcastMessage(colorFormat(broadcastMes.replace("%Player%", player.getName())));
                                    }
                                }
                                if (this.isSetVault("Slot" + slotNum + ".Command", shopName, this)) {
                                    command = (String) this.getVaultShopData("Slot" + slotNum + ".Command", shopName, this);
                                    if (!command.equalsIgnoreCase("na")) {
                                        getServer().dispatchCommand(getServer().getConsoleSender(), command.replace("%Player%", player.getName()));
                                    }
                                }
                                if (this.isSetVault("Slot" + slotNum + ".GiveKit", shopName, this)) {
                                    String kitName = (String) this.getVaultShopData("Slot" + slotNum + ".GiveKit", shopName, this);
                                    if (!kitName.equalsIgnoreCase("na")) {
                                        ArrayList<ItemStack> inv = BUtill.stringToInventory((String) getKitData("Kits." + kitName, this));
                                        int count = 0;
                                        for (ItemStack i : player.getInventory().getContents()) {
                                            if (i == null) {
                                                ++count;
                                            } else if (i.getType() == Material.AIR) {
                                                ++count;
                                            }
                                        }
                                        for (ItemStack item : inv) {
                                            // empty kit slots hold no item
                                            if (item == null) {
                                                continue;
                                            }
                                            if (count > 0) {
                                                player.getInventory().addItem(item);
                                                --count;
                                            } else {
                                                player.getWorld().dropItemNaturally(player.getEyeLocation(), item);
                                            }
                                        }
                                        player.updateInventory();
                                    }
                                }
                                if (this.isSetVault("Slot" + slotNum + ".PlayerMessage", shopName, this)) {
                                    playerMes = (String) this.getVaultShopData("Slot" + slotNum + ".PlayerMessage", shopName, this);
                                    if (!playerMes.equalsIgnoreCase("na")) {
                                        player.sendMessage(colorFormat(playerMes.replace("%Player%", player.getName())));
                                    }
                                }
                                if ((Boolean) this.getVaultShopData("Slot" + event.getSlot() + ".GiveItem", shopName, this)) {
                                    int Itemamt = (Integer) this.getVaultShopData("Slot" + slotNum + ".ItemAMT", shopName, this);
                                    String str = "";
                                    int Itemid = 0;
                                    try {
                                        Itemid = (Integer) this.getVaultShopData("Slot" + slotNum + ".ItemID", shopName, this);
                                    } catch (Exception ex) {
                                        str = (String) this.getVaultShopData("Slot" + slotNum + ".ItemID", shopName, this);
                                    }
                                    if (str.contains(":")) {
                                        String[] parts = str.split(":");
                                        short data = Short.parseShort(parts[1]);
                                        itemS = new ItemStack(Integer.parseInt(parts[0]), Itemamt, data);
                                    } else {
                                        itemS = new ItemStack(Itemid, Itemamt);
                                    }
                                    if (this.isSetVault("Slot" + slotNum + ".EnchantCode", shopName, this)) {
                                        String Ecode = (String) this.getVaultShopData("Slot" + slotNum + ".EnchantCode", shopName, this);
                                        if (!Ecode.equalsIgnoreCase("na")) {
                                            Map<Enchantment, Integer> map = BUtill.translateEnchantCode(Ecode);
                                            itemS.addUnsafeEnchantments(map);
                                        }
                                    }
                                    if (this.isSetVault("Slot" + slotNum + ".CustomName", shopName, this)) {
                                        String custName = (String) this.getVaultShopData("Slot" + slotNum + ".CustomName", shopName, this);
                                        if (!custName.equalsIgnoreCase("na")) {
                                            ItemMeta meta = itemS.getItemMeta();
                                            meta.setDisplayName(colorFormat(custName));
                                            itemS.setItemMeta(meta);
                                        }
                                    }
                                    if (this.isSetVault("Slot" + slotNum + ".NameColor", shopName, this)) {
                                        String nameColor = (String) this.getVaultShopData("Slot" + slotNum + ".NameColor", shopName, this);
                                        if (!nameColor.equalsIgnoreCase("na")) {
                                            ItemMeta meta = itemS.getItemMeta();
                                            String displayName = itemS.getType().toString().replace("_", " ");
                                            if (nameColor.equalsIgnoreCase("blue")) {
                                                meta.setDisplayName(ChatColor.BLUE + displayName);
                                            } else if (nameColor.equalsIgnoreCase("red")) {
                                                meta.setDisplayName(ChatColor.RED + displayName);
                                            } else if (nameColor.equalsIgnoreCase("green")) {
                                                meta.setDisplayName(ChatColor.GREEN + displayName);
                                            } else if (nameColor.equalsIgnoreCase("aqua")) {
                                                meta.setDisplayName(ChatColor.AQUA + displayName);
                                            } else if (nameColor.equalsIgnoreCase("purple")) {
                                                meta.setDisplayName(ChatColor.LIGHT_PURPLE + displayName);
                                            } else if (nameColor.equalsIgnoreCase("black")) {
                                                meta.setDisplayName(ChatColor.BLACK + displayName);
                                            } else if (nameColor.equalsIgnoreCase("gold")) {
                                                meta.setDisplayName(ChatColor.GOLD + displayName);
                                            } else if (nameColor.equalsIgnoreCase("yellow")) {
                                                meta.setDisplayName(ChatColor.YELLOW + displayName);
                                            }
                                            itemS.setItemMeta(meta);
                                        }
                                    }
                                    if (this.isSetVault("Slot" + slotNum + ".ItemLore", shopName, this)) {
                                        String lore = (String) this.getVaultShopData("Slot" + slotNum + ".ItemLore", shopName, this);
                                        if (!lore.equalsIgnoreCase("na")) {
                                            ItemMeta meta = itemS.getItemMeta();
                                            ArrayList<String> lores = new ArrayList<String>();
                                            lores.add(lore);
                                            meta.setLore(lores);
                                            itemS.setItemMeta(meta);
                                        }
                                    }
                                    int count = 0;
                                    for (ItemStack i : player.getInventory().getContents()) {
                                        if (i == null) {
                                            ++count;
                                        } else if (i.getType() == Material.AIR) {
                                            ++count;
                                        }
                                    }
                                    if (count == 0) {
                                        player.getWorld().dropItemNaturally(player.getEyeLocation(), itemS);
                                    } else {
                                        player.getInventory().addItem(itemS);
                                        player.updateInventory();
                                    }
                                }
                            }
                        } catch (CommandException | IllegalArgumentException ex) {
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    @EventHandler
    public void closeInventory(InventoryCloseEvent event) throws IOException {
        Player player = (Player) event.getPlayer();
        if (event.getInventory().getName().contains(" kit") && player.hasPermission("tokenShop.createKit")) {
            String kitName = event.getInventory().getName().replace(" kit", "");
            writeKitData("Kits." + kitName, BUtill.inventoryToString(event.getInventory()), this);
            player.sendMessage(ChatColor.AQUA + "Created kit: " + ChatColor.GOLD + kitName);
            List<String> kits = getConfig().getStringList("KitNames");
            // The name is appended without checking for an existing entry, and the config is saved
            // at once so restartTimers sees it on the next start.
            kits.add(kitName);
            getConfig().set("KitNames", kits);
            this.saveConfig();
        }
        player.updateInventory();
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        if (!doesExistUserData("TokenCount", event.getPlayer().getName(), this)) {
            try {
                writeUserData("TokenCount", 0, event.getPlayer().getName(), this);
            } catch (Exception ex) {
                getLogger().info("Error creating player data!");
            }
        }
        if (giveItem) {
            if (shopItem != null) {
                // contains(ItemStack) needs an exactly equal stack, amount included, so a player
                // who already holds the shop item at a different amount receives another one.
                if (!event.getPlayer().getInventory().contains(shopItem)) {
                    event.getPlayer().getInventory().addItem(shopItem);
                }
            }
        }
    }

    @EventHandler
    public void signChange(SignChangeEvent event) {
        String line0Text = getConfig().getString("TokenShopSign.Line0.Text");
        line0Text = line0Text.replace("-na-", "");
        String line1Text = getConfig().getString("TokenShopSign.Line1.Text");
        line1Text = line1Text.replace("-na-", "");
        String line2Text = getConfig().getString("TokenShopSign.Line2.Text");
        line2Text = line2Text.replace("-na-", "");
        String line3Text = getConfig().getString("TokenShopSign.Line3.Text");
        line3Text = line3Text.replace("-na-", "");
        // Typed lines are compared with the templates ignoring case but with no colour stripping;
        // a SHOPNAME line accepts any text and a "-na-" template needs an empty line.
        if ((line0Text.equalsIgnoreCase(event.getLine(0)) || line0Text.equalsIgnoreCase("SHOPNAME"))
                && (line1Text.equalsIgnoreCase(event.getLine(1)) || line1Text.equalsIgnoreCase("SHOPNAME"))
                && (line2Text.equalsIgnoreCase(event.getLine(2)) || line2Text.equalsIgnoreCase("SHOPNAME"))
                && (line3Text.equalsIgnoreCase(event.getLine(3)) || line3Text.equalsIgnoreCase("SHOPNAME"))) {
            // Without tokenShop.createShop the sign change is cancelled, so the text is not
            // written.
            if (!event.getPlayer().hasPermission("tokenShop.createShop")) {
                event.setCancelled(true);
                event.getPlayer().sendMessage(ChatColor.RED + "You don't have permission to do this!");
                return;
            }
            event.getPlayer().sendMessage(ChatColor.AQUA + "Created Token Shop!");
            String line0Color = getConfig().getString("TokenShopSign.Line0.Color");
            line0Color = line0Color.replace("-na-", "");
            String line1Color = getConfig().getString("TokenShopSign.Line1.Color");
            line1Color = line1Color.replace("-na-", "");
            String line2Color = getConfig().getString("TokenShopSign.Line2.Color");
            line2Color = line2Color.replace("-na-", "");
            String line3Color = getConfig().getString("TokenShopSign.Line3.Color");
            line3Color = line3Color.replace("-na-", "");
            String color = getConfig().getString("TokenShopSign.ShopNameColor");
            // Lines that are not SHOPNAME get the Color template verbatim after $-translation, so
            // different typed capitalisation is normalised to the template.
            if (!line0Text.equalsIgnoreCase("SHOPNAME")) {
                event.setLine(0, colorFormat(line0Color));
            } else {
                // The shop name line keeps what the player typed and only gains the ShopNameColor
                // prefix.
                event.setLine(0, colorFormat(color + event.getLine(0)));
            }
            if (!line1Text.equalsIgnoreCase("SHOPNAME")) {
                event.setLine(1, colorFormat(line1Color));
            } else {
                event.setLine(1, colorFormat(color + event.getLine(1)));
            }
            if (!line2Text.equalsIgnoreCase("SHOPNAME")) {
                event.setLine(2, colorFormat(line2Color));
            } else {
                event.setLine(2, colorFormat(color + event.getLine(2)));
            }
            if (!line3Text.equalsIgnoreCase("SHOPNAME")) {
                event.setLine(3, colorFormat(line3Color));
            } else {
                event.setLine(3, colorFormat(color + event.getLine(3)));
            }
            return;
        }
        String Vline0Text = getConfig().getString("VaultShopSign.Line0.Text");
        Vline0Text = Vline0Text.replace("-na-", "");
        String Vline1Text = getConfig().getString("VaultShopSign.Line1.Text");
        Vline1Text = Vline1Text.replace("-na-", "");
        String Vline2Text = getConfig().getString("VaultShopSign.Line2.Text");
        Vline2Text = Vline2Text.replace("-na-", "");
        String Vline3Text = getConfig().getString("VaultShopSign.Line3.Text");
        Vline3Text = Vline3Text.replace("-na-", "");
        // Returns as soon as any line fails its Vault template, so ordinary signs pass through
        // unchanged.
        if ((!Vline0Text.equalsIgnoreCase(event.getLine(0)) && !Vline0Text.equalsIgnoreCase("SHOPNAME"))
                || (!Vline1Text.equalsIgnoreCase(event.getLine(1)) && !Vline1Text.equalsIgnoreCase("SHOPNAME"))
                || (!Vline2Text.equalsIgnoreCase(event.getLine(2)) && !Vline2Text.equalsIgnoreCase("SHOPNAME"))
                || (!Vline3Text.equalsIgnoreCase(event.getLine(3)) && !Vline3Text.equalsIgnoreCase("SHOPNAME"))) {
            return;
        }
        if (!event.getPlayer().hasPermission("tokenShop.createShopVault")) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(ChatColor.RED + "You don't have permission to do this!");
            return;
        }
        // Without a working economy the player is told, but the change is not cancelled and the
        // sign keeps the text as typed.
        if (!vaultShops) {
            event.getPlayer().sendMessage(ChatColor.RED + "Can't use VaultShops, no economy support!");
            return;
        }
        event.getPlayer().sendMessage(ChatColor.AQUA + "Created Vault Shop!");
        String Vline0Color = getConfig().getString("VaultShopSign.Line0.Color");
        Vline0Color = Vline0Color.replace("-na-", "");
        String Vline1Color = getConfig().getString("VaultShopSign.Line1.Color");
        Vline1Color = Vline1Color.replace("-na-", "");
        String Vline2Color = getConfig().getString("VaultShopSign.Line2.Color");
        Vline2Color = Vline2Color.replace("-na-", "");
        String Vline3Color = getConfig().getString("VaultShopSign.Line3.Color");
        Vline3Color = Vline3Color.replace("-na-", "");

        String Vcolor = getConfig().getString("VaultShopSign.ShopNameColor");
        if (!Vline0Text.equalsIgnoreCase("SHOPNAME")) {
            event.setLine(0, colorFormat(Vline0Color));
        } else {
            event.setLine(0, colorFormat(Vcolor + event.getLine(0)));
        }
        if (!Vline1Text.equalsIgnoreCase("SHOPNAME")) {
            event.setLine(1, colorFormat(Vline1Color));
        } else {
            event.setLine(1, colorFormat(Vcolor + event.getLine(1)));
        }
        if (!Vline2Text.equalsIgnoreCase("SHOPNAME")) {
            event.setLine(2, colorFormat(Vline2Color));
        } else {
            event.setLine(2, colorFormat(Vcolor + event.getLine(2)));
        }
        if (!Vline3Text.equalsIgnoreCase("SHOPNAME")) {
            event.setLine(3, colorFormat(Vline3Color));
        } else {
            event.setLine(3, colorFormat(Vcolor + event.getLine(3)));
        }

    }

    @EventHandler
    public void openInventory(InventoryOpenEvent event) {
        try {
            Player player = (Player) event.getPlayer();
            for (ItemStack item : player.getInventory().getContents()) {
                if (item != null && item.hasItemMeta()) {
                    if (item.getItemMeta().hasLore()) {
                        for (String s : item.getItemMeta().getLore()) {
                            s = s.toLowerCase();
                            if (s.contains("price:") || s.contains("cost:")) {
                                player.getInventory().remove(item);
                                player.updateInventory();
                                return;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    @EventHandler
    public void dropItem(PlayerDropItemEvent event) {
        if (event.getItemDrop().getItemStack().hasItemMeta()) {
            if (event.getItemDrop().getItemStack().getItemMeta().hasLore()) {
                for (String s : event.getItemDrop().getItemStack().getItemMeta().getLore()) {
                    s = s.toLowerCase();
                    if (s.contains("price:") || s.contains("cost:")) {
                        event.setCancelled(true);
                        event.getPlayer().getInventory().remove(event.getItemDrop().getItemStack());
                        event.getPlayer().updateInventory();
                        return;
                    }
                }
            }
        }
    }

    @EventHandler
    public void damageEntity(EntityDamageByEntityEvent event) {
        Player player;
        if (event.getDamager() instanceof Player) {
            player = (Player) event.getDamager();
            if (player.getItemInHand().hasItemMeta()) {
                if (player.getItemInHand().getItemMeta().hasLore()) {
                    for (String s : player.getItemInHand().getItemMeta().getLore()) {
                        s = s.toLowerCase();
                        if (s.contains("price:") || s.contains("cost:")) {
                            event.setCancelled(true);
                            player.setItemInHand(null);
                            player.updateInventory();
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    public void blockPlaced(BlockPlaceEvent event) {
        if (event.getItemInHand().getItemMeta().hasLore() && event.getBlock().getTypeId() == Material.MOB_SPAWNER.getId()) {
            for (String lore : event.getItemInHand().getItemMeta().getLore()) {
                lore = lore.toLowerCase();
                if (lore.contains("skele")) {
                    setSpawner(event.getBlock(), EntityType.SKELETON);
                } else if (lore.contains("zomb") && !lore.contains("pigman")) {
                    setSpawner(event.getBlock(), EntityType.ZOMBIE);
                } else if (lore.contains("creep")) {
                    setSpawner(event.getBlock(), EntityType.CREEPER);
                } else if (lore.contains("vill")) {
                    setSpawner(event.getBlock(), EntityType.VILLAGER);
                } else if (lore.contains("squid")) {
                    setSpawner(event.getBlock(), EntityType.SQUID);
                } else if (lore.contains("cow")) {
                    setSpawner(event.getBlock(), EntityType.COW);
                } else if (lore.contains("chick")) {
                    setSpawner(event.getBlock(), EntityType.CHICKEN);
                } else if (lore.contains("pigman")) {
                    setSpawner(event.getBlock(), EntityType.PIG_ZOMBIE);
                } else if (lore.contains("enderm")) {
                    setSpawner(event.getBlock(), EntityType.ENDERMAN);
                } else if (lore.contains("horse")) {
                    setSpawner(event.getBlock(), EntityType.HORSE);
                } else if (lore.contains("spider") && !lore.contains("cave")) {
                    setSpawner(event.getBlock(), EntityType.SPIDER);
                } else if (lore.contains("slime")) {
                    setSpawner(event.getBlock(), EntityType.SLIME);
                } else if (lore.contains("sheep")) {
                    setSpawner(event.getBlock(), EntityType.SHEEP);
                } else if (lore.contains("ghast")) {
                    setSpawner(event.getBlock(), EntityType.GHAST);
                } else if (lore.contains("pig")) {
                    setSpawner(event.getBlock(), EntityType.PIG);
                } else if (lore.contains("cave")) {
                    setSpawner(event.getBlock(), EntityType.CAVE_SPIDER);
                } else if (lore.contains("blaze")) {
                    setSpawner(event.getBlock(), EntityType.BLAZE);
                } else if (lore.contains("magma")) {
                    setSpawner(event.getBlock(), EntityType.MAGMA_CUBE);
                } else if (lore.contains("wolf")) {
                    setSpawner(event.getBlock(), EntityType.WOLF);
                } else if (lore.contains("moosh")) {
                    setSpawner(event.getBlock(), EntityType.MUSHROOM_COW);
                } else if (lore.contains("oce")) {
                    setSpawner(event.getBlock(), EntityType.OCELOT);
                }
            }
        } else if (event.getItemInHand().getItemMeta().hasDisplayName() && event.getBlock().getTypeId() == Material.MOB_SPAWNER.getId()) {
            String name = event.getItemInHand().getItemMeta().getDisplayName();
            name = name.toLowerCase();
            if (name.contains("skele")) {
                setSpawner(event.getBlock(), EntityType.SKELETON);
            } else if (name.contains("zomb") && !name.contains("pigman")) {
                setSpawner(event.getBlock(), EntityType.ZOMBIE);
            } else if (name.contains("creep")) {
                setSpawner(event.getBlock(), EntityType.CREEPER);
            } else if (name.contains("vill")) {
                setSpawner(event.getBlock(), EntityType.VILLAGER);
            } else if (name.contains("squid")) {
                setSpawner(event.getBlock(), EntityType.SQUID);
            } else if (name.contains("cow")) {
                setSpawner(event.getBlock(), EntityType.COW);
            } else if (name.contains("chick")) {
                setSpawner(event.getBlock(), EntityType.CHICKEN);
            } else if (name.contains("pigman")) {
                // In the name list "pigman" is also tested before "pig", with the same results as
                // the lore list.
                setSpawner(event.getBlock(), EntityType.PIG_ZOMBIE);
            } else if (name.contains("pig")) {
                setSpawner(event.getBlock(), EntityType.PIG);
            } else if (name.contains("enderm")) {
                setSpawner(event.getBlock(), EntityType.ENDERMAN);
            } else if (name.contains("horse")) {
                setSpawner(event.getBlock(), EntityType.HORSE);
            } else if (name.contains("spider") && !name.contains("cave")) {
                setSpawner(event.getBlock(), EntityType.SPIDER);
            } else if (name.contains("slime")) {
                setSpawner(event.getBlock(), EntityType.SLIME);
            } else if (name.contains("sheep")) {
                setSpawner(event.getBlock(), EntityType.SHEEP);
            } else if (name.contains("ghast")) {
                setSpawner(event.getBlock(), EntityType.GHAST);
            } else if (name.contains("cave")) {
                setSpawner(event.getBlock(), EntityType.CAVE_SPIDER);
            } else if (name.contains("blaze")) {
                setSpawner(event.getBlock(), EntityType.BLAZE);
            } else if (name.contains("magma")) {
                setSpawner(event.getBlock(), EntityType.MAGMA_CUBE);
            } else if (name.contains("wolf")) {
                setSpawner(event.getBlock(), EntityType.WOLF);
            } else if (name.contains("moosh")) {
                setSpawner(event.getBlock(), EntityType.MUSHROOM_COW);
            } else if (name.contains("oce")) {
                setSpawner(event.getBlock(), EntityType.OCELOT);
            }
        }
    }

    /**
     * Changes a spawner's creature type one tick later, when the placed block is in the world as a
     * spawner; the fresh state is cast, changed and written back with update.
     */
    public void setSpawner(final Block block, final EntityType entType) {
        getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
            @Override
            public void run() {
                BlockState blockState = block.getState();
                CreatureSpawner spawner = (CreatureSpawner) blockState;
                spawner.setSpawnedType(entType);
                blockState.update();
            }
        }, 1);
    }

    /**
     * Loads the whole Players.yml, sets "<player>.<key>" and saves the file, once per call. A
     * missing file or bad YAML is logged and the save then writes a file holding only what was
     * set; other IO errors propagate to the caller. Player names containing a dot would create
     * nested keys, which voteMade rules out by its name pattern.
     */
    public static void writeUserData(String key, Object value, String playerName, Plugin plugin) throws IOException {
        File userfile = new File(plugin.getDataFolder().getParentFile() + File.separator + "TokenShopUserData" + File.separator + "Players.yml");
        FileConfiguration userc = new YamlConfiguration();
        try {
            userc.load(userfile);
        } catch (FileNotFoundException | InvalidConfigurationException ex) {
            Logger.getLogger(TokenShop.class.getName()).log(Level.SEVERE, null, ex);
        }
        userc.set(playerName + "." + key, value);
        userc.save(userfile);
    }

    /**
     * Same load, set and save cycle as writeUserData for kits.yml, with the key used as given.
     */
    public static void writeKitData(String key, Object value, Plugin plugin) throws IOException {
        File userfile = new File(plugin.getDataFolder().getParentFile() + File.separator + "TokenShopUserData" + File.separator + "kits.yml");
        FileConfiguration userc = new YamlConfiguration();
        try {
            userc.load(userfile);
        } catch (FileNotFoundException | InvalidConfigurationException ex) {
            Logger.getLogger(TokenShop.class.getName()).log(Level.SEVERE, null, ex);
        }
        userc.set(key, value);
        userc.save(userfile);
    }

    /**
     * Appends value to the string list at key in cooldown.yml; a missing key starts an empty list,
     * and a value already present is added again.
     */
    public static void writeKitCoolDownData(String key, String value, Plugin plugin) throws IOException {
        File userfile = new File(plugin.getDataFolder().getParentFile() + File.separator + "TokenShopUserData" + File.separator + "cooldown.yml");
        FileConfiguration userc = new YamlConfiguration();
        try {
            userc.load(userfile);
        } catch (FileNotFoundException | InvalidConfigurationException ex) {
            Logger.getLogger(TokenShop.class.getName()).log(Level.SEVERE, null, ex);
        }
        List<String> cooldowns = userc.getStringList(key);
        cooldowns.add(value);
        userc.set(key, cooldowns);
        userc.save(userfile);
    }

    /**
     * List.remove(Object) removes only the first equal entry, so a player listed twice stays in
     * the list once after a single call.
     */
    public static void removeEntryKitCoolDownData(String key, String value, Plugin plugin) throws IOException {
        File userfile = new File(plugin.getDataFolder().getParentFile() + File.separator + "TokenShopUserData" + File.separator + "cooldown.yml");
        FileConfiguration userc = new YamlConfiguration();
        try {
            userc.load(userfile);
        } catch (FileNotFoundException | InvalidConfigurationException ex) {
            Logger.getLogger(TokenShop.class.getName()).log(Level.SEVERE, null, ex);
        }
        List<String> cooldowns = userc.getStringList(key);
        cooldowns.remove(value);
        userc.set(key, cooldowns);
        userc.save(userfile);
    }

    /**
     * Returns the raw stored value: null when the key is unset, or the string "Fail To Load!" when
     * the file cannot be read or parsed, which makes the callers' Integer casts throw
     * ClassCastException.
     */
    public static Object getUserData(String key, String playerName, Plugin plugin) {
        try {
            File userfile = new File(plugin.getDataFolder().getParentFile() + File.separator + "TokenShopUserData" + File.separator + "Players.yml");
            FileConfiguration userc = new YamlConfiguration();
            userc.load(userfile);
            return userc.get(playerName + "." + key);
        } catch (IOException | InvalidConfigurationException ex) {
            return "Fail To Load!";
        }
    }

    /**
     * Returns false both when the key is unset and when the file cannot be loaded.
     */
    public static boolean doesExistUserData(String key, String playerName, Plugin plugin) {
        try {
            File userfile = new File(plugin.getDataFolder().getParentFile() + File.separator + "TokenShopUserData" + File.separator + "Players.yml");
            FileConfiguration userc = new YamlConfiguration();
            userc.load(userfile);
            return userc.isSet(playerName + "." + key);
        } catch (IOException | InvalidConfigurationException ex) {
            return false;
        }
    }

    /**
     * Reads kits.yml on every call; returns null for an unset key and "Fail To Load!" when loading
     * fails.
     */
    public static Object getKitData(String key, Plugin plugin) {
        try {
            File userfile = new File(plugin.getDataFolder().getParentFile() + File.separator + "TokenShopUserData" + File.separator + "kits.yml");
            FileConfiguration userc = new YamlConfiguration();
            userc.load(userfile);
            return userc.get(key);
        } catch (IOException | InvalidConfigurationException ex) {
            return "Fail To Load!";
        }
    }

    /**
     * getStringList gives an empty list for a missing key; null is returned only when cooldown.yml
     * cannot be loaded.
     */
    public static List<String> getKitCoolDownData(String key, Plugin plugin) {
        try {
            File userfile = new File(plugin.getDataFolder().getParentFile() + File.separator + "TokenShopUserData" + File.separator + "cooldown.yml");
            FileConfiguration userc = new YamlConfiguration();
            userc.load(userfile);
            return userc.getStringList(key);
        } catch (IOException | InvalidConfigurationException ex) {
            return null;
        }
    }

    /**
     * Treats a player with no entry as 0 tokens. Example: a stored 25 plus 10 writes 35. A load
     * failure returns the failure string and the Integer cast throws out of this method.
     */
    public static void addToken(String player, int amt, Plugin plugin) {
        Integer current = (Integer) getUserData("TokenCount", player, plugin);
        try {
            writeUserData("TokenCount", amt + (current == null ? 0 : current), player, plugin);
        } catch (IOException ex) {
            Logger.getLogger(TokenShop.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Writes current minus amount with no lower bound; chestEvent checks the cost against the
     * balance before calling, so a balance of 30 minus a cost of 25 stores 5.
     */
    public static void subtractToken(String player, int amt, Plugin plugin) {
        int current = (Integer) getUserData("TokenCount", player, plugin);
        try {
            writeUserData("TokenCount", current - amt, player, plugin);
        } catch (IOException ex) {
            Logger.getLogger(TokenShop.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    // Writes the inventory as an NBT list and encodes the bytes as a base-32 number string.
    public static String toBase64(Inventory inventory) {
        // Each inventory slot adds one compound to the list, left empty for a null slot, so item
        // positions survive the round trip through fromBase64.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutput = new DataOutputStream(outputStream);
        NBTTagList itemList = new NBTTagList();
        for (int i = 0; i < inventory.getSize(); i++) {
            NBTTagCompound outputObject = new NBTTagCompound();
            net.minecraft.server.v1_6_R3.ItemStack craft = getCraftVersion(inventory.getItem(i));
            if (craft != null) {
                craft.save(outputObject);
            }
            itemList.add(outputObject);
        }
        NBTBase.a(itemList, dataOutput);
        // The sign argument 1 makes BigInteger read the bytes as a positive number, which
        // toString(32) writes with the digits 0 to 9 and a to v.
        return new BigInteger(1, outputStream.toByteArray()).toString(32);
    }

    /**
     * Reverses toBase64: parses the base-32 text, reads one NBT list, and builds a custom
     * inventory with one slot per list entry, skipping empty compounds so those slots stay empty.
     */
    public static Inventory fromBase64(String data) {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(new BigInteger(data, 32).toByteArray());
        NBTTagList itemList = (NBTTagList) NBTBase.a(new DataInputStream(inputStream));
        CraftInventoryCustom custom = new CraftInventoryCustom(null, itemList.size());
        for (int i = 0; i < itemList.size(); i++) {
            NBTTagCompound inputObject = (NBTTagCompound) itemList.get(i);
            if (!inputObject.isEmpty()) {
                custom.setItem(i, CraftItemStack.asBukkitCopy(net.minecraft.server.v1_6_R3.ItemStack.createStack(inputObject)));
            }
        }
        return custom;
    }

    /**
     * Returns null for an empty slot so toBase64 saves an empty compound in its place.
     */
    private static net.minecraft.server.v1_6_R3.ItemStack getCraftVersion(ItemStack itemstack) {
        if (itemstack != null) {
            return CraftItemStack.asNMSCopy(itemstack);
        }
        return null;
    }

    /**
     * After the given number of seconds (times 20 ticks, so "90" is 1800 ticks) it sets the
     * player's Kit.<kit>.CanUse to true, removes the name from the kit's cooldown list and tells
     * the player if online. A value that is not a number throws from parseLong before anything is
     * scheduled, and failures inside the task are swallowed.
     */
    public void coolDown(final String kitName, final String seconds, final String playerName, final Plugin plugin) {
        this.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
            @Override
            public void run() {
                try {
                    TokenShop.writeUserData("Kit." + kitName + ".CanUse", true, playerName, plugin);
                    TokenShop.removeEntryKitCoolDownData("CoolDown." + kitName, playerName, plugin);
                    Player player = getServer().getPlayerExact(playerName);
                    if (player != null) {
                        player.sendMessage(ChatColor.GREEN + "You may now use kit: " + ChatColor.GOLD + kitName);
                    }
                } catch (Exception ex) {
                }
            }
        }, Long.parseLong(seconds) * 20);
    }

    @EventHandler
    public void voteMade(VotifierEvent event) {
        if (getConfig().getBoolean("UseVotifier")) {
            Vote vote = event.getVote();
            int amt = getConfig().getInt("TokensPerVote");
            String playerName = vote.getUsername();
            // Only letters, digits and underscores are allowed, so the name cannot be null, empty
            // or carry a dot that would nest keys in Players.yml or a space that would split the
            // console command.
            if (playerName == null || !playerName.matches("[A-Za-z0-9_]+")) {
                getLogger().info("Ignoring vote with invalid username: " + playerName);
                return;
            }
            String url = vote.getAddress();
            String time = vote.getTimeStamp();
            String sName = vote.getServiceName();
            // Tokens are stored under the name even when that player is offline; only the private
            // message needs them online.
            addToken(playerName, amt, this);
            String broadcast = getConfig().getString("BroadcastMessageOnVote");
            // The broadcast can use %Player%, %Url% (the vote's address), %Time% and %Service%;
            // the other messages only fill %Player%.
            broadcast = broadcast.replace("%Player%", playerName).replace("%Url%", url).replace("%Time%", time).replace("%Service%", sName);
            if (!broadcast.equalsIgnoreCase("na")) {
                getServer().broadcastMessage(colorFormat(broadcast));
            }
            String playerMes = getConfig().getString("PlayerMessageOnVote");
            playerMes = playerMes.replace("%Player%", playerName);
            if (!playerMes.equalsIgnoreCase("na") && getServer().getPlayer(playerName) != null) {
                getServer().getPlayer(playerName).sendMessage(colorFormat(playerMes));
            }
            String command = getConfig().getString("CommandRunOnVote");
            command = command.replace("%Player%", playerName);
            if (!command.equalsIgnoreCase("na")) {
                getServer().dispatchCommand(getServer().getConsoleSender(), command);
            }
        }
    }

    /**
     * Turns the $ prefix into § for valid colour and format codes, so "$aHi" becomes "§aHi"; a $
     * followed by any other character is left as it is.
     */
    public String colorFormat(String s) {
        return ChatColor.translateAlternateColorCodes('$', s);
    }

    /**
     * Deletes the lowercase codes $1 to $9 and $a to $f before sign matching; $0, uppercase forms
     * and format codes such as $l are kept. Example: "$c[Token Shop]" becomes "[Token Shop]".
     */
    public String replaceColorCodes(String s) {
        s = s.replace("$1", "");
        s = s.replace("$2", "");
        s = s.replace("$3", "");
        s = s.replace("$4", "");
        s = s.replace("$5", "");
        s = s.replace("$6", "");
        s = s.replace("$7", "");
        s = s.replace("$8", "");
        s = s.replace("$9", "");
        s = s.replace("$a", "");
        s = s.replace("$b", "");
        s = s.replace("$c", "");
        s = s.replace("$d", "");
        s = s.replace("$e", "");
        s = s.replace("$f", "");
        return s;
    }

    /**
     * Loads the shop's file, sets the key and saves; if the file is missing or invalid the load
     * throws, the catch swallows it and nothing is written, so this only edits shops whose file
     * already exists.
     */
    public static void writeShopData(String key, Object value, String shopName, Plugin plugin) {
        File shopFile = new File(plugin.getDataFolder().getParentFile() + File.separator + "ShopData" + File.separator + "TokenShopData" + File.separator + shopName + ".yml");
        YamlConfiguration shop = new YamlConfiguration();
        try {
            shop.load(shopFile);
            shop.set(key, value);
            shop.save(shopFile);
        } catch (Exception ex) {
        }
    }

    /**
     * Returns null for a missing file, unreadable YAML or an unset key; the callers' casts to int
     * then throw on unboxing.
     */
    public static Object getShopData(String key, String shopName, Plugin plugin) {
        File shopFile = new File(plugin.getDataFolder().getParentFile() + File.separator + "ShopData" + File.separator + "TokenShopData" + File.separator + shopName + ".yml");
        YamlConfiguration shop = new YamlConfiguration();
        try {
            shop.load(shopFile);
            return shop.get(key);
        } catch (Exception ex) {
        }
        return null;
    }

    public static void writeVaultShopData(String key, Object value, String shopName, Plugin plugin) {
        File shopFile = new File(plugin.getDataFolder().getParentFile() + File.separator + "ShopData" + File.separator + "VaultShopData" + File.separator + shopName + ".yml");
        YamlConfiguration shop = new YamlConfiguration();
        try {
            shop.load(shopFile);
            shop.set(key, value);
            shop.save(shopFile);
        } catch (Exception ex) {
        }
    }

    /**
     * Vault version of getShopData, reading ShopData/VaultShopData/<name>.yml.
     */
    public static Object getVaultShopData(String key, String shopName, Plugin plugin) {
        File shopFile = new File(plugin.getDataFolder().getParentFile() + File.separator + "ShopData" + File.separator + "VaultShopData" + File.separator + shopName + ".yml");
        YamlConfiguration shop = new YamlConfiguration();
        try {
            shop.load(shopFile);
            return shop.get(key);
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Checks key presence in the token shop file; false when the key is unset and also when the
     * file cannot be loaded.
     */
    public static boolean isSet(String key, String shopName, Plugin plugin) {
        File shopFile = new File(plugin.getDataFolder().getParentFile() + File.separator + "ShopData" + File.separator + "TokenShopData" + File.separator + shopName + ".yml");
        YamlConfiguration shop = new YamlConfiguration();
        try {
            shop.load(shopFile);
            return shop.isSet(key);
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Same check as isSet against the Vault shop file.
     */
    public static boolean isSetVault(String key, String shopName, Plugin plugin) {
        File shopFile = new File(plugin.getDataFolder().getParentFile() + File.separator + "ShopData" + File.separator + "VaultShopData" + File.separator + shopName + ".yml");
        YamlConfiguration shop = new YamlConfiguration();
        try {
            shop.load(shopFile);
            return shop.isSet(key);
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Stores in ShopData/CustomShopData/<kind>_<name>.yml; onEnable does not create that folder,
     * and like the other shop writers this needs an existing file.
     */
    public static void writeCustomShopData(String key, Object value, String shopName, Plugin plugin, String shopKind) {
        File shopFile = new File(plugin.getDataFolder().getParentFile() + File.separator + "ShopData" + File.separator + "CustomShopData" + File.separator + shopKind + "_" + shopName + ".yml");
        YamlConfiguration shop = new YamlConfiguration();
        try {
            shop.load(shopFile);
            shop.set(key, value);
            shop.save(shopFile);
        } catch (Exception ex) {
        }
    }

    /**
     * Reads from the same "<kind>_<name>.yml" path as writeCustomShopData; null on any failure or
     * unset key.
     */
    public static Object getCustomShopData(String key, String shopName, Plugin plugin, String shopKind) {
        File shopFile = new File(plugin.getDataFolder().getParentFile() + File.separator + "ShopData" + File.separator + "CustomShopData" + File.separator + shopKind + "_" + shopName + ".yml");
        YamlConfiguration shop = new YamlConfiguration();
        try {
            shop.load(shopFile);
            return shop.get(key);
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Reads a ";"-separated code list; each part is tested for every three-letter code with
     * contains, and the level is the single character at index 3. Example: "DMA5;DUR3" gives
     * DAMAGE_ALL 5 and DURABILITY 3. Levels are single digits, so "DMA10" yields level 1, and a
     * non-digit at index 3 throws NumberFormatException to the caller. The shop code in this class
     * calls BUtill.translateEnchantCode instead of this method.
     */
    public static Map<Enchantment, Integer> translateEnchantCode(String eCode) {
        Map<Enchantment, Integer> enchantMap = new HashMap<Enchantment, Integer>();
        String[] enchants = {eCode};
        if (eCode.contains(";")) {
            enchants = eCode.split(";");
        }

        for (String s : enchants) {
            if (s.contains("ARD")) {
                char c = s.charAt(3);
                int level = Integer.parseInt(Character.toString(c));
                enchantMap.put(Enchantment.ARROW_DAMAGE, level);
            }
            if (s.contains("ARF")) {
                char c = s.charAt(3);
                int level = Integer.parseInt(Character.toString(c));
                enchantMap.put(Enchantment.ARROW_FIRE, level);
            }
            if (s.contains("ARI")) {
                char c = s.charAt(3);
                int level = Integer.parseInt(Character.toString(c));
                enchantMap.put(Enchantment.ARROW_INFINITE, level);
            }
            if (s.contains("ARK")) {
                char c = s.charAt(3);
                int level = Integer.parseInt(Character.toString(c));
                enchantMap.put(Enchantment.ARROW_KNOCKBACK, level);
            }
            if (s.contains("DMA")) {
                char c = s.charAt(3);
                int level = Integer.parseInt(Character.toString(c));
                enchantMap.put(Enchantment.DAMAGE_ALL, level);
            }
            if (s.contains("DAR")) {
                char c = s.charAt(3);
                int level = Integer.parseInt(Character.toString(c));
                enchantMap.put(Enchantment.DAMAGE_ARTHROPODS, level);
            }
            if (s.contains("DUD")) {
                char c = s.charAt(3);
                int level = Integer.parseInt(Character.toString(c));
                enchantMap.put(Enchantment.DAMAGE_UNDEAD, level);
            }
            if (s.contains("DGS")) {
                char c = s.charAt(3);
                int level = Integer.parseInt(Character.toString(c));
                enchantMap.put(Enchantment.DIG_SPEED, level);
            }
            if (s.contains("DUR")) {
                char c = s.charAt(3);
                int level = Integer.parseInt(Character.toString(c));
                enchantMap.put(Enchantment.DURABILITY, level);
            }
            if (s.contains("FIA")) {
                char c = s.charAt(3);
                int level = Integer.parseInt(Character.toString(c));
                enchantMap.put(Enchantment.FIRE_ASPECT, level);
            }
            if (s.contains("KKB")) {
                char c = s.charAt(3);
                int level = Integer.parseInt(Character.toString(c));
                enchantMap.put(Enchantment.KNOCKBACK, level);
            }
            if (s.contains("LBB")) {
                char c = s.charAt(3);
                int level = Integer.parseInt(Character.toString(c));
                enchantMap.put(Enchantment.LOOT_BONUS_BLOCKS, level);
            }
            if (s.contains("LBM")) {
                char c = s.charAt(3);
                int level = Integer.parseInt(Character.toString(c));
                enchantMap.put(Enchantment.LOOT_BONUS_MOBS, level);
            }
            if (s.contains("OXY")) {
                char c = s.charAt(3);
                int level = Integer.parseInt(Character.toString(c));
                enchantMap.put(Enchantment.OXYGEN, level);
            }
            if (s.contains("PRE")) {
                char c = s.charAt(3);
                int level = Integer.parseInt(Character.toString(c));
                enchantMap.put(Enchantment.PROTECTION_ENVIRONMENTAL, level);
            }
            if (s.contains("PEX")) {
                char c = s.charAt(3);
                int level = Integer.parseInt(Character.toString(c));
                enchantMap.put(Enchantment.PROTECTION_EXPLOSIONS, level);
            }
            if (s.contains("PRF")) {
                char c = s.charAt(3);
                int level = Integer.parseInt(Character.toString(c));
                enchantMap.put(Enchantment.PROTECTION_FALL, level);
            }
            if (s.contains("PFI")) {
                char c = s.charAt(3);
                int level = Integer.parseInt(Character.toString(c));
                enchantMap.put(Enchantment.PROTECTION_FIRE, level);
            }
            if (s.contains("PRP")) {
                char c = s.charAt(3);
                int level = Integer.parseInt(Character.toString(c));
                enchantMap.put(Enchantment.PROTECTION_PROJECTILE, level);
            }
            if (s.contains("SKT")) {
                char c = s.charAt(3);
                int level = Integer.parseInt(Character.toString(c));
                enchantMap.put(Enchantment.SILK_TOUCH, level);
            }
            if (s.contains("TRN")) {
                char c = s.charAt(3);
                int level = Integer.parseInt(Character.toString(c));
                enchantMap.put(Enchantment.THORNS, level);
            }
            if (s.contains("WRW")) {
                char c = s.charAt(3);
                int level = Integer.parseInt(Character.toString(c));
                enchantMap.put(Enchantment.WATER_WORKER, level);
            }
        }
        return enchantMap;
    }

    /**
     * Parses the token shop's file at the same path getShopData reads.
     */
    public static void reloadShop(String shopName, Plugin plugin) {
        File shopFile = new File(plugin.getDataFolder().getParentFile() + File.separator + "ShopData" + File.separator + "TokenShopData" + File.separator + shopName + ".yml");
        try {
            YamlConfiguration.loadConfiguration(shopFile);
        } catch (Exception ex) {
        }
    }

    /**
     * Parses the Vault shop's file at the same path getVaultShopData reads.
     */
    public static void reloadMarket(String shopName, Plugin plugin) {
        File shopFile = new File(plugin.getDataFolder().getParentFile() + File.separator + "ShopData" + File.separator + "VaultShopData" + File.separator + shopName + ".yml");
        try {
            YamlConfiguration.loadConfiguration(shopFile);
        } catch (Exception ex) {
        }
    }

    /**
     * Reads a field declared on the object's exact runtime class, not an inherited one, so
     * getDeclaredField throws NoSuchFieldException when the field lives in a superclass; access is
     * turned back off after the read.
     */
    private Object getPrivateField(Object object, String field) throws SecurityException, NoSuchFieldException, IllegalArgumentException, IllegalAccessException {
        Class<?> clazz = object.getClass();
        Field objectField = clazz.getDeclaredField(field);
        objectField.setAccessible(true);
        Object result = objectField.get(object);
        objectField.setAccessible(false);
        return result;
    }

    /**
     * Reaches the plugin manager's commandMap and that map's knownCommands by reflection and
     * removes the command's name, plus each alias whose registered command's text contains this
     * plugin's name. Any failure prints a stack trace and leaves the command registered.
     */
    public void unRegisterBukkitCommand(PluginCommand cmd) {
        try {
            Object result = getPrivateField(this.getServer().getPluginManager(), "commandMap");
            SimpleCommandMap commandMap = (SimpleCommandMap) result;

            Object map = getPrivateField(commandMap, "knownCommands");
            HashMap<String, Command> knownCommands = (HashMap<String, Command>) map;
            knownCommands.remove(cmd.getName());
            for (String alias : cmd.getAliases()) {
                if (knownCommands.containsKey(alias) && knownCommands.get(alias).toString().contains(this.getName())) {
                    knownCommands.remove(alias);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
