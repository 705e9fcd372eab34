/*
 * Handles every command of the token shop plugin in one CommandExecutor: onCommand compares
 * cmd.getName() case-insensitively against each command name in turn and runs the first branch
 * that matches. The branches cover token balances (give, set, show), opening token shops and vault
 * markets for the sender or, from the console, for a named player, and creating, listing,
 * claiming, editing and deleting kits. They also cover config regeneration and reload, and
 * converting old per-player files. All lasting state stays in the TokenShop plugin: its config,
 * the user, kit and cooldown data reached through TokenShop's static helpers, and the Vault
 * economy in TokenShop.econ. A true return means the command was handled; a false return makes
 * Bukkit show the command's usage text.
 */
package com.taldevo.rptokens;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Keeps no state of its own beyond the plugin reference and the balance map it shares with the
 * plugin, so one instance can serve every registered command.
 */
public class TokenShopCommandExecutor implements CommandExecutor {

    /**
     * Every config read, data helper call and shop opening in onCommand goes through this plugin
     * instance.
     */
    private TokenShop plugin;
    /**
     * The map created here is replaced in the constructor, so after construction this field and
     * plugin.bals refer to the same map.
     */
    private HashMap<String, Integer> bals = new HashMap<String, Integer>();

    public TokenShopCommandExecutor(TokenShop plugin) {
        this.plugin = plugin;
        // Shares the plugin's map instead of keeping a private copy, so a change made through
        // either reference is seen by both.
        this.bals = plugin.bals;
    }

    /**
     * Matches on cmd.getName() rather than on label, so an alias typed by the player still reaches
     * the branch for its registered command. Each branch returns, so at most one branch runs per
     * call.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        //givetok
        if (cmd.getName().equalsIgnoreCase("givetok")) {
            // The permission is checked before any argument is read, so a sender without
            // tokenShop.admin gets the permission message even if the arguments are missing.
            if (!sender.hasPermission("tokenShop.admin")) {
                sender.sendMessage(ChatColor.RED + "You don't have permission to this!");
                return true;
            }
            String playerName;
            Player player;
            // A missing argument, or a name that is not online (getPlayerExact gives null), is not
            // a valid player name.
            try {
                playerName = args[0];
                player = Objects.requireNonNull(plugin.getServer().getPlayerExact(playerName));
            } catch (Exception ex) {
                sender.sendMessage(ChatColor.RED + "Not a valid player name!");
                return true;
            }
            int tokenCount;
            try {
                // A negative amount such as "-5" parses and is passed on to addToken unchanged. A
                // missing second argument ends up in this same catch.
                tokenCount = Integer.parseInt(args[1]);
            } catch (Exception ex) {
                sender.sendMessage(ChatColor.RED + "Not a valid amount!");
                return true;
            }
            try {
                // Passes the online player's own name rather than the text that was typed, so the
                // data key matches the player's real name. The reply repeats the typed text.
                TokenShop.addToken(player.getName(), tokenCount, plugin);
                sender.sendMessage(ChatColor.GREEN + "You have given " + playerName + " " + tokenCount + " Tokens!");
            } catch (Exception ex) {
                // Any exception from addToken is reported only as the usage hint, and no stack
                // trace is logged.
                sender.sendMessage(ChatColor.RED + "Use /givetok [player] [amount]");
            }
            return true;
        }
        if (cmd.getName().equalsIgnoreCase("token")) {
            // colorFormat is applied to the template before the count is inserted, so the number
            // itself is never run through color formatting.
            String message = plugin.colorFormat(plugin.getConfig().getString("TokenCommand"));
            int tokens = 0;
            try {
                // A console sender fails this cast. A stored value that is missing (unboxing null)
                // or is not an Integer also fails here. Every such case is caught below and
                // answered with the relogging message.
                Player player = (Player) sender;
                tokens = (Integer) TokenShop.getUserData("TokenCount", player.getName(), plugin);
            } catch (Exception ex) {
                sender.sendMessage(ChatColor.RED + "Error Retrieving Your Token Count, try relogging!");
                return true;
            }
            // Every %Token% in the template is replaced. For example, "You have %Token% tokens"
            // with a count of 12 becomes "You have 12 tokens".
            message = message.replace("%Token%", "" + tokens);
            sender.sendMessage(message);
            return true;
        }
     // Repeats the token branch step for step, so /tokens and /token behave identically.
     if (cmd.getName().equalsIgnoreCase("tokens")) {
	String message = plugin.colorFormat(plugin.getConfig().getString("TokenCommand"));
			int tokens = 0;
			try {
				Player player = (Player) sender;
				tokens = (Integer) TokenShop.getUserData("TokenCount",
						player.getName(), plugin);
			} catch (Exception ex) {
				sender.sendMessage(ChatColor.RED
						+ "Error Retrieving Your Token Count, try relogging!");
				return true;
			}
			message = message.replace("%Token%", "" + tokens);
			sender.sendMessage(message);
			return true;
     }
        if (cmd.getName().equalsIgnoreCase("openshop")) {
            try {
                // Two checks are needed: tokenShop.openShop for the command itself, then a
                // per-shop node built from the shop name.
                if (!sender.hasPermission("tokenShop.openShop")) {
                    sender.sendMessage(ChatColor.RED + "You don't have permission to this!");
                    return true;
                }
                String shopName = args[0];
                // For example, /openshop weapons needs the node UseShop.weapons. The name is used
                // exactly as typed.
                if (sender.hasPermission("UseShop." + shopName)) {
                    // The Player cast sits inside the try, so a console sender gets the usage
                    // message instead of an uncaught ClassCastException.
                    plugin.openTokenShop((Player) sender, shopName);
                } else {
                    sender.sendMessage(ChatColor.RED + "You don't have permission to use this shop!");
                    return true;
                }
            } catch (Exception ex) {
                sender.sendMessage(ChatColor.RED + "Use /OpenShop [ShopName]");
                return true;
            }
            return true;
        }
        if (cmd.getName().equalsIgnoreCase("enchantcode")) {
            if (!(sender instanceof Player)) {
                sender.sendMessage(ChatColor.RED + "You may not use this!");
                return true;
            }
            Player player = (Player) sender;
            if (!player.hasPermission("tokenShop.admin")) {
                player.sendMessage(ChatColor.RED + "You don't have permission to use that!");
                return true;
            }
            // Reads the item in the player's hand. Its enchantment-to-level map drives the whole
            // code string.
            ItemStack inHand = player.getItemInHand();
            Map<Enchantment, Integer> enchants = inHand.getEnchantments();
            String enchantcode = "";
            // An unenchanted item answers "na" at once and skips the calculating message.
            if (enchants.isEmpty()) {
                player.sendMessage(ChatColor.GREEN + "EnchantCode: na");
                return true;
            }
            player.sendMessage(ChatColor.LIGHT_PURPLE + "Calculating Enchant code....");
            // Each enchantment adds its three-letter tag, its level and a semicolon. For example,
            // Sharpness 5 with Unbreaking 3 gives "DMA5;DUR3;" or "DUR3;DMA5;", because the order
            // follows the map's iteration. An enchantment that matches none of the listed names
            // adds nothing.
            for (Enchantment ent : enchants.keySet()) {
                if (ent.getName().equalsIgnoreCase(Enchantment.ARROW_DAMAGE.getName())) {
                    enchantcode = enchantcode + "ARD" + enchants.get(ent) + ";";
                }
                if (ent.getName().equalsIgnoreCase(Enchantment.ARROW_FIRE.getName())) {
                    enchantcode = enchantcode + "ARF" + enchants.get(ent) + ";";
                }
                if (ent.getName().equalsIgnoreCase(Enchantment.ARROW_INFINITE.getName())) {
                    enchantcode = enchantcode + "ARI" + enchants.get(ent) + ";";
                }
                if (ent.getName().equalsIgnoreCase(Enchantment.ARROW_KNOCKBACK.getName())) {
                    enchantcode = enchantcode + "ARK" + enchants.get(ent) + ";";
                }
                if (ent.getName().equalsIgnoreCase(Enchantment.DAMAGE_ALL.getName())) {
                    enchantcode = enchantcode + "DMA" + enchants.get(ent) + ";";
                }
                if (ent.getName().equalsIgnoreCase(Enchantment.DAMAGE_ARTHROPODS.getName())) {
                    enchantcode = enchantcode + "DAR" + enchants.get(ent) + ";";
                }
                if (ent.getName().equalsIgnoreCase(Enchantment.DAMAGE_UNDEAD.getName())) {
                    enchantcode = enchantcode + "DUD" + enchants.get(ent) + ";";
                }
                if (ent.getName().equalsIgnoreCase(Enchantment.DIG_SPEED.getName())) {
                    enchantcode = enchantcode + "DGS" + enchants.get(ent) + ";";
                }
                if (ent.getName().equalsIgnoreCase(Enchantment.DURABILITY.getName())) {
                    enchantcode = enchantcode + "DUR" + enchants.get(ent) + ";";
                }
                if (ent.getName().equalsIgnoreCase(Enchantment.FIRE_ASPECT.getName())) {
                    enchantcode = enchantcode + "FIA" + enchants.get(ent) + ";";
                }
                if (ent.getName().equalsIgnoreCase(Enchantment.KNOCKBACK.getName())) {
                    enchantcode = enchantcode + "KKB" + enchants.get(ent) + ";";
                }
                if (ent.getName().equalsIgnoreCase(Enchantment.LOOT_BONUS_BLOCKS.getName())) {
                    enchantcode = enchantcode + "LBB" + enchants.get(ent) + ";";
                }
                if (ent.getName().equalsIgnoreCase(Enchantment.LOOT_BONUS_MOBS.getName())) {
                    enchantcode = enchantcode + "LBM" + enchants.get(ent) + ";";
                }
                if (ent.getName().equalsIgnoreCase(Enchantment.OXYGEN.getName())) {
                    enchantcode = enchantcode + "OXY" + enchants.get(ent) + ";";
                }
                if (ent.getName().equalsIgnoreCase(Enchantment.PROTECTION_ENVIRONMENTAL.getName())) {
                    enchantcode = enchantcode + "PRE" + enchants.get(ent) + ";";
                }
                if (ent.getName().equalsIgnoreCase(Enchantment.PROTECTION_EXPLOSIONS.getName())) {
                    enchantcode = enchantcode + "PEX" + enchants.get(ent) + ";";
                }
                if (ent.getName().equalsIgnoreCase(Enchantment.PROTECTION_FALL.getName())) {
                    enchantcode = enchantcode + "PRF" + enchants.get(ent) + ";";
                }
                if (ent.getName().equalsIgnoreCase(Enchantment.PROTECTION_FIRE.getName())) {
                    enchantcode = enchantcode + "PFI" + enchants.get(ent) + ";";
                }
                if (ent.getName().equalsIgnoreCase(Enchantment.PROTECTION_PROJECTILE.getName())) {
                    enchantcode = enchantcode + "PRP" + enchants.get(ent) + ";";
                }
                if (ent.getName().equalsIgnoreCase(Enchantment.SILK_TOUCH.getName())) {
                    enchantcode = enchantcode + "SKT" + enchants.get(ent) + ";";
                }
                if (ent.getName().equalsIgnoreCase(Enchantment.THORNS.getName())) {
                    enchantcode = enchantcode + "TRN" + enchants.get(ent) + ";";
                }
                if (ent.getName().equalsIgnoreCase(Enchantment.WATER_WORKER.getName())) {
                    enchantcode = enchantcode + "WRW" + enchants.get(ent) + ";";
                }
                if (ent.getName().equalsIgnoreCase(Enchantment.LUCK.getName())) {
                    enchantcode = enchantcode + "LCK" + enchants.get(ent) + ";";
                }
                if (ent.getName().equalsIgnoreCase(Enchantment.LURE.getName())) {
                    enchantcode = enchantcode + "LRE" + enchants.get(ent) + ";";
                }
            }
            // The trailing semicolon is kept, so every entry, the last included, ends with ";".
            player.sendMessage(ChatColor.GREEN + "EnchantCode: " + enchantcode);
            return true;
        }
        if (cmd.getName().equalsIgnoreCase("createKit")) {
            if (!sender.hasPermission("tokenShop.createKit")) {
                sender.sendMessage(ChatColor.RED + "You don't have permission to do this!");
                return true;
            }
            try {
                String kitName = args[0];
                String coolDown = args[1];
                // The cooldown is stored as the raw argument string, without any number check. It
                // is saved to disk before the inventory opens, so a later failure in this try
                // still leaves the cooldown saved.
                plugin.getConfig().set("Kits." + kitName + ".CoolDown", coolDown);
                plugin.saveConfig();
                // The slot count comes from the kit data's Options.NumOfSlots. A missing or
                // non-Integer value, or a size Bukkit rejects for a chest inventory (not a
                // multiple of 9), throws here and shows the usage message. The title is the kit
                // name followed by " kit".
                Inventory inv = Bukkit.createInventory((Player) sender, (Integer) TokenShop.getKitData("Options.NumOfSlots", plugin), kitName + " kit");
                Player player = (Player) sender;
                player.openInventory(inv);
            } catch (Exception ex) {
                sender.sendMessage(ChatColor.RED + "Use /createKit [Kit Name] [CoolDown in Seconds]");
            }
            return true;
        }
        if (cmd.getName().equalsIgnoreCase("kits")) {
            // Only kits whose node tokenShopKits.<name> the sender holds are listed, separated by
            // spaces, with one trailing space. With none permitted, the reply is just "Kits: ".
            List<String> kits = plugin.getConfig().getStringList("KitNames");
            String kitList = "";
            for (int i = 0; i < kits.size(); i++) {
                if (sender.hasPermission("tokenShopKits." + kits.get(i))) {
                    kitList = kitList + kits.get(i) + " ";
                }
            }
            sender.sendMessage(ChatColor.GREEN + "Kits: " + ChatColor.AQUA + kitList);
            return true;
        }
        if (cmd.getName().equalsIgnoreCase("kit")) {
            try {
                String kitName = args[0];
                // The same node that filters the /kits list also guards the claim.
                if (!sender.hasPermission("tokenShopKits." + kitName)) {
                    sender.sendMessage(ChatColor.RED + "You don't have permission to this kit!");
                    return true;
                }
                Player player = (Player) sender;
                // The presence of CanUse decides between the two paths. If it is present, the
                // stored flag decides; if it is absent, the player has never claimed this kit and
                // goes straight to the claim path.
                if (TokenShop.doesExistUserData("Kit." + kitName + ".CanUse", player.getName(), plugin)) {
                    boolean canUse = (Boolean) TokenShop.getUserData("Kit." + kitName + ".CanUse", player.getName(), plugin);
                    if (canUse) {
                        try {
                            // currentTimeMillis is a whole number, so the "#.#" format (no
                            // grouping, fraction shown only when nonzero) writes it as plain
                            // digits. For example, 1234567.0 becomes "1234567".
                            double st = System.currentTimeMillis();
                            DecimalFormat df = new DecimalFormat("#.#");
                            String startTime = df.format(st);
                            String coolDown = plugin.getConfig().getString("Kits." + kitName + ".CoolDown");
                            // The kit is stored as one string under Kits.<name> in the kit data,
                            // and BUtill.stringToInventory turns it back into an item list. The
                            // list may contain null slots.
                            ArrayList<ItemStack> inv = BUtill.stringToInventory((String)TokenShop.getKitData("Kits." + kitName, plugin));
                            TokenShop.writeUserData("Kit." + kitName + ".StartTime", startTime, player.getName(), plugin);
                            // StartTime and CanUse=false are written before any item is handed
                            // out, so the claim is already recorded when the items arrive.
                            TokenShop.writeUserData("Kit." + kitName + ".CanUse", false, player.getName(), plugin);
                            for (ItemStack item : inv) {
                                // Empty slots come back as null and are skipped, so only real
                                // items go into the player's inventory.
                                if (item != null) {
                                    player.getInventory().addItem(item);
                                }
                            }
                            // Sends the changed inventory to the client, so the new items appear
                            // without waiting for another update.
                            player.updateInventory();
                            TokenShop.writeKitCoolDownData("CoolDown." + kitName, sender.getName(), plugin);
                            // Passes the kit name, the configured cooldown string and the player
                            // name to the plugin's coolDown. The cooldown entry above is keyed by
                            // the sender's name, which is the same player here.
                            plugin.coolDown(kitName, coolDown, player.getName(), plugin);

                        } catch (IOException ex) {
                            // Only IOException is handled in this inner catch, and it is logged to
                            // the TokenShop logger. Any other exception reaches the outer catch
                            // and shows the usage message.
                            Logger.getLogger(TokenShop.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    } else {
                        // CanUse is false, so no items are given and nothing is written.
                        player.sendMessage(ChatColor.RED + "Kit " + ChatColor.AQUA + kitName + ChatColor.RED + " is on cooldown.");
                    }
                } else {
                    // First claim of this kit by this player. As in the branch above, the kit is read
                    // before StartTime and CanUse are written, so a kit that fails to load leaves
                    // nothing on cooldown.
                    try {
                        ArrayList<ItemStack> inv = BUtill.stringToInventory((String)TokenShop.getKitData("Kits." + kitName, plugin));
                        double st = System.currentTimeMillis();
                        DecimalFormat df = new DecimalFormat("#.#");
                        String startTime = df.format(st);
                        String coolDown = plugin.getConfig().getString("Kits." + kitName + ".CoolDown");
                        TokenShop.writeUserData("Kit." + kitName + ".StartTime", startTime, player.getName(), plugin);
                        TokenShop.writeUserData("Kit." + kitName + ".CanUse", false, player.getName(), plugin);
                        for(ItemStack item:inv) {
                            if(item != null){
                            player.getInventory().addItem(item);
                            }
                        }
                        player.updateInventory();
                        TokenShop.writeKitCoolDownData("CoolDown." + kitName, sender.getName(), plugin);
                        plugin.coolDown(kitName, coolDown, player.getName(), plugin);
                    } catch (IOException ex) {
                        Logger.getLogger(TokenShop.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            } catch (Exception ex) {
                // A missing argument, a console sender (failed Player cast) or a non-Boolean
                // CanUse all end here with the usage message.
                sender.sendMessage(ChatColor.RED + "Use /Kit [Kitname]");
                return true;
            }
            return true;
        }

        if (cmd.getName().equalsIgnoreCase("vote")) {
            // The color prefix is joined to each line before colorFormat runs, so any codes in
            // VotingMessageMainColor are translated along with the text. An empty list prints only
            // the header and footer lines.
            List<String> websites = plugin.getConfig().getStringList("VotingWebsites");
            String color = plugin.getConfig().getString("VotingMessageMainColor");
            sender.sendMessage(plugin.colorFormat(color + "------Voting Websites-----"));
            for (String url : websites) {
                sender.sendMessage(plugin.colorFormat(color + " - " + url));
            }
            sender.sendMessage(plugin.colorFormat(color + "------------------------"));
            return true;
        }
        if (cmd.getName().equalsIgnoreCase("donate")) {
            String website = plugin.getConfig().getString("DonationWebsiteMessage");
            // The configured message is sent as a single line after color formatting.
            sender.sendMessage(plugin.colorFormat(website));
            return true;
        }

        if (cmd.getName().equalsIgnoreCase("regenConfig")) {
            if (!sender.hasPermission("tokenShop.admin")) {
                sender.sendMessage(ChatColor.RED + "You don't have permission to use that!");
                return true;
            }
            try {
                File con = new File(plugin.getDataFolder() + File.separator + "config.yml");
                // The result of delete is not checked. createConfig runs even if the old file
                // stayed, and only an IOException from it is caught and logged.
                con.delete();
                plugin.createConfig();
                sender.sendMessage(ChatColor.GREEN + "TokenShop config has been regenerated!");
            } catch (IOException ex) {
                Logger.getLogger(TokenShop.class.getName()).log(Level.SEVERE, null, ex);
            }
            return true;
        }

        if (cmd.getName().equalsIgnoreCase("deletekit")) {
            if (!sender.hasPermission("tokenShop.createKit")) {
                sender.sendMessage(ChatColor.RED + "You don't have permission to use this!");
                return true;
            }
            try {
                // Only the KitNames list changes. The Kits.<name> entry in the config and the
                // kit's stored items are left in place.
                List<String> kits = plugin.getConfig().getStringList("KitNames");
                // List.remove(Object) is case-sensitive and drops only the first match. A name not
                // on the list leaves the list unchanged, and the same confirmation is still sent.
                kits.remove(args[0]);
                plugin.getConfig().set("KitNames", kits);
                plugin.saveConfig();
                sender.sendMessage(ChatColor.GREEN + "Removed kit: " + ChatColor.RED + args[0]);
            } catch (Exception ex) {
                sender.sendMessage(ChatColor.RED + "Use /deletekit [kitname]");
            }
            return true;
        }
        if (cmd.getName().equalsIgnoreCase("editkit")) {
            if (!sender.hasPermission("tokenShop.createKit")) {
                sender.sendMessage(ChatColor.RED + "You don't have permission to use this!");
                return true;
            }
            try {
                String kitName = args[0];
                // The second argument selects the action: "cooldown" stores args[2] and saves;
                // "kit" reopens the kit's items for editing. Any other word does nothing and sends
                // no message.
                if(args[1].equalsIgnoreCase("cooldown")){
                // As in createKit, the new cooldown is stored as a raw string. A missing args[2]
                // throws before anything is set and shows the usage message.
                plugin.getConfig().set("Kits." + kitName + ".CoolDown", args[2]);
                plugin.saveConfig();
                sender.sendMessage(ChatColor.GREEN + "You've set the cool down timer for " + ChatColor.AQUA + kitName + ChatColor.GREEN + " to " + ChatColor.RED + args[2]);
                }else if (args[1].equalsIgnoreCase("kit")){
                            // Takes the kit off KitNames in memory while it is being re-edited.
                            // Nothing here saves the config.
                            List<String> kits =plugin.getConfig().getStringList("KitNames");
                            kits.remove(args[0]);
                            plugin.getConfig().set("KitNames", kits);
                            // Falls back to 18 slots when Options.NumOfSlots is missing or is not
                            // an Integer.
                            int slots = 18;
                            try{
                            slots = (Integer)TokenShop.getKitData("Options.NumOfSlots", plugin);
                        }catch(Exception ex){
                            slots = 18;
                        }
                        Inventory inv = Bukkit.createInventory((Player) sender, slots, kitName + " kit");
                        // Loads the kit's saved items and puts each one into the new inventory, so
                        // the editor sees the current contents.
                        ArrayList<ItemStack> items = BUtill.stringToInventory((String)TokenShop.getKitData("Kits." + kitName, plugin));
                        for(ItemStack z : items){
                            inv.addItem(z);
                        }
                        Player player = (Player) sender;
                        // Opens the editing inventory, which uses the same " kit" title as
                        // createKit.
                        player.openInventory(inv);
                }
            } catch (Exception ex) {
                sender.sendMessage(ChatColor.RED + "Use /editkit [kitname] cooldown/kit <Time in seconds for cool down>");
            }
            return true;
        }

        if (cmd.getName().equalsIgnoreCase("runbroadcast")) {
            // Console only: a Player sender is refused, and only the console reaches
            // initBroadcast.
            if(sender instanceof Player){
                sender.sendMessage(ChatColor.RED + "You may not use this!");
                return true;
            }
            plugin.initBroadcast();
            return true;
        }

        if (cmd.getName().equalsIgnoreCase("configReload")) {
            if (!sender.hasPermission("tokenShop.admin")) {
                sender.sendMessage(ChatColor.RED + "You don't have permission to use that!");
                return true;
            }
            // Rereads the config from disk, replacing in-memory values that have not been saved,
            // such as the defaults the shop branch sets.
            plugin.reloadConfig();
            sender.sendMessage(ChatColor.GREEN + "Config for TokenShop has been reloaded!");
            return true;
        }

        if (cmd.getName().equalsIgnoreCase("market")) {
            try {
                // The argument is read before the permission checks, so a missing market name
                // gives the usage message even to a sender without permission.
                String marketName = args[0];
                if (!sender.hasPermission("tokenShop.openShop")) {
                    sender.sendMessage(ChatColor.RED + "You don't have permission to this!");
                    return true;
                }
                // The per-market node is UseVaultShop.<name>, separate from the UseShop.<name>
                // nodes used for token shops.
                if (!sender.hasPermission("UseVaultShop." + args[0])) {
                    sender.sendMessage(ChatColor.RED + "You don't have permission to that shop!");
                    return true;
                }
                plugin.openVaultShop((Player) sender, marketName);
            } catch (Exception ex) {
                sender.sendMessage(ChatColor.RED + "Use /Market [MarketName]");
            }
            return true;
        }

        if (cmd.getName().equalsIgnoreCase("reloadshop")) {
            if (!sender.hasPermission("tokenShop.admin")) {
                sender.sendMessage(ChatColor.RED + "You don't have permission to this!");
                return true;
            }
            try {
                // Both reload branches pass the plugin as an argument as well as calling the
                // method on it. Any exception is reported as a load error together with the usage
                // hint.
                plugin.reloadShop(args[0], plugin);
                sender.sendMessage(ChatColor.GREEN + "Shop: " + ChatColor.GOLD + args[0] + ChatColor.GREEN + " has been reloaded!");
                return true;
            } catch (Exception ex) {
                sender.sendMessage(ChatColor.RED + "Error Loading Shop! Use /ReloadShop [ShopName]");
                return true;
            }
        }
        if (cmd.getName().equalsIgnoreCase("reloadmarket")) {
            if (!sender.hasPermission("tokenShop.admin")) {
                sender.sendMessage(ChatColor.RED + "You don't have permission to this!");
                return true;
            }
            try {
                plugin.reloadMarket(args[0], plugin);
                sender.sendMessage(ChatColor.GREEN + "Market: " + ChatColor.GOLD + args[0] + ChatColor.GREEN + " has been reloaded!");
                return true;
            } catch (Exception ex) {
                sender.sendMessage(ChatColor.RED + "Error Loading Shop! Use /ReloadMarket [MarketName]");
                return true;
            }
        }
        // A false return makes Bukkit print the command's usage text: for player senders and when
        // Vault reports a failed transaction.
        if (cmd.getName().equalsIgnoreCase("vaultgive")) {
            try {
                if ((sender instanceof Player)) {
                    sender.sendMessage(ChatColor.RED + "This may only be used by console!");
                    return false;
                }
                // The amount is parsed as a double, so "12.5" is accepted. A missing argument or a
                // bad number is logged as severe. A successful deposit returns true and sends no
                // message.
                EconomyResponse r = TokenShop.econ.depositPlayer(args[0], Double.parseDouble(args[1]));
                if (r.transactionSuccess()) {
                    return true;
                }
                return false;
            } catch (Exception ex) {
                plugin.getLogger().severe("ERROR DEPOSITING MONEY VIA VaultGive!");
                return false;
            }
        }
        if (cmd.getName().equalsIgnoreCase("openTokenServer")) {
            if ((sender instanceof Player)) {
                sender.sendMessage(ChatColor.RED + "Player's don't have permission to this command!");
                return true;
            }
            // Fewer than two arguments gives null and so the usage text. getPlayer, unlike the
            // getPlayerExact used by givetok and settok, may match a partial online name.
            Player player = args.length < 2 ? null : plugin.getServer().getPlayer(args[0]);
            if (player == null) {
                return false;
            }
            // Closes whatever the target player has open before the shop inventory is opened for
            // them.
            player.closeInventory();
            plugin.openTokenShop(player, args[1]);
            return true;
        }
        if (cmd.getName().equalsIgnoreCase("openMarketServer")) {
            if ((sender instanceof Player)) {
                sender.sendMessage(ChatColor.RED + "Player's don't have permission to this command!");
                return true;
            }
            // Same argument rules as openTokenServer, but opens a vault market instead of a token
            // shop.
            Player player = args.length < 2 ? null : plugin.getServer().getPlayer(args[0]);
            if (player == null) {
                return false;
            }
            player.closeInventory();
            plugin.openVaultShop(player, args[1]);
            return true;
        }
        if (cmd.getName().equalsIgnoreCase("shop") || cmd.getName().equalsIgnoreCase("store")) {
            // If DefaultShopName is missing, this call only writes defaults into the in-memory
            // config and asks the sender to retry. Nothing here saves them. With the default name
            // "na", the retry reaches the "No shop available" reply.
            if (!plugin.getConfig().isSet("DefaultShopName")) {
                plugin.getConfig().set("DefaultShopName", "na");
                plugin.getConfig().set("DefaultShopType", "Token");
                plugin.getConfig().set("DefaultShopItemName", "$4Shop Selection");
                plugin.getConfig().set("DefaultShopItemID", 387);
                plugin.getConfig().set("DefaultShopItemOnlogin", true);
                plugin.getLogger().info("Added Defaults to config, default shops corrected!");
                sender.sendMessage(ChatColor.RED + "Errors in Default Shop, now fixed, please try again!");
                return true;
            }
            String shop = plugin.getConfig().getString("DefaultShopName");
            if (shop == null) {
                sender.sendMessage(ChatColor.RED + "No shop available, sorry.");
                return true;
            }
            // "na" or an empty name means no default shop is configured. A console sender is
            // refused only once a real shop name is set.
            if (!shop.equalsIgnoreCase("na") && !shop.equalsIgnoreCase("")) {
                if (!(sender instanceof Player)) {
                    sender.sendMessage(ChatColor.RED + "You may not use this!");
                    return true;
                }
                Player player = (Player) sender;
                // DefaultShopType "Token" opens a token shop, and "Market" or "Vault" opens a
                // vault market, all compared case-insensitively. Any other value is logged and
                // reported to the player.
                if (plugin.getConfig().getString("DefaultShopType").equalsIgnoreCase("Token")) {
                    plugin.openTokenShop(player, shop);
                } else if (plugin.getConfig().getString("DefaultShopType").equalsIgnoreCase("Market") || plugin.getConfig().getString("DefaultShopType").equalsIgnoreCase("Vault")) {
                    plugin.openVaultShop(player, shop);
                } else {
                    plugin.getLogger().info("Error opening default shop!");
                    player.sendMessage(ChatColor.RED + "Error opening default shop! Please inform the admin!");
                }
                return true;
            }

            sender.sendMessage(ChatColor.RED + "No shop available, sorry.");
            return true;
        }
        if (cmd.getName().equalsIgnoreCase("convertYml")) {
            if ((sender instanceof Player)) {
                sender.sendMessage(ChatColor.RED + "Player's don't have permission to this command!");
                return true;
            }
            // Reads the TokenShopUserData folder beside this plugin's data folder. Players.yml,
            // kits.yml and cooldown.yml, with or without the extension, are skipped. Every other
            // file is treated as an old per-player file.
            File[] files = new File(plugin.getDataFolder().getParentFile() + File.separator + "TokenShopUserData").listFiles();
            // Each file is converted on its own, so a failure with one file is logged and the loop
            // moves on to the next.
            for (File file : files) {
                String name = file.getName();
                if (!name.equalsIgnoreCase("Players.yml") && !name.equalsIgnoreCase("Players") && !name.equalsIgnoreCase("kits.yml") && !name.equalsIgnoreCase("kits") && !name.equalsIgnoreCase("cooldown.yml") && !name.equalsIgnoreCase("cooldown")) {
                    plugin.getLogger().info("Found old player file: " + name);
                    try {
                        FileConfiguration userc = new YamlConfiguration();
                        userc.load(file);
                        plugin.getLogger().info("Loaded old player file: " + name);
                        // getInt returns 0 when TokenCount is absent, so a file without it is
                        // written as a 0 balance.
                        int tokenCount = userc.getInt("TokenCount");
                        plugin.getLogger().info("Got players tokens from: " + name);
                        // The user name is the file name with ".yml" removed. For example,
                        // "abc.yml" becomes "abc".
                        TokenShop.writeUserData("TokenCount", tokenCount, name.replace(".yml", ""), plugin);
                        plugin.getLogger().info("Wrote player's data into new file!");
                        // The old file is deleted only after its count has been written. If any
                        // earlier step throws, the file is kept for a later run.
                        file.delete();
                        plugin.getLogger().info("Deleted file: " + name);
                    } catch (Exception ex) {
                        plugin.getLogger().severe("Error trying to convert old player files! Caused with " + name);
                    }
                }
            }
            plugin.getLogger().info("Finished converting files!");
            return true;
        }
        if (cmd.getName().equalsIgnoreCase("settok")) {
            if (!sender.hasPermission("tokenShop.admin")) {
                sender.sendMessage(ChatColor.RED + "You don't have permission to this!");
                return true;
            }
            String playerName;
            Player player;
            try {
                playerName = args[0];
                player = Objects.requireNonNull(plugin.getServer().getPlayerExact(playerName));
            } catch (Exception ex) {
                sender.sendMessage(ChatColor.RED + "Not a valid player name!");
                return true;
            }
            int tokenCount;
            try {
                tokenCount = Integer.parseInt(args[1]);
            } catch (Exception ex) {
                sender.sendMessage(ChatColor.RED + "Not a valid amount!");
                return true;
            }
            // Reads the current balance so the new value can be reached through subtractToken or
            // addToken. Unlike the token branch, this read is not inside a try.
            int tokens = (Integer) TokenShop.getUserData("TokenCount", player.getName(), plugin);
            int amt = 0;
            // For example, a balance of 30 and a target of 12 subtracts 18, while 5 and 20 adds
            // 15. An equal balance calls neither, yet success is still reported.
            if(tokens > tokenCount){
                amt = tokens -tokenCount;
                TokenShop.subtractToken(player.getName(), amt, plugin);
            }else if(tokens < tokenCount){
                amt = tokenCount - tokens;
                TokenShop.addToken(player.getName(), amt, plugin);
            }
            sender.sendMessage(ChatColor.AQUA + "Token set was successful!");
            return true;
        }
        // No branch matched the command name, so Bukkit shows its usage text.
        return false;
    }
}
