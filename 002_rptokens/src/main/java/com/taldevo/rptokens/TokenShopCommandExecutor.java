/*
 * Handles every TokenShop chat and console command through one if-else chain in onCommand. The
 * chain matches the command's registered name, ignoring case, and ends at the first match. Each
 * branch checks permissions, reads its arguments and then works through the plugin instance
 * (config, server, shop and kit methods) or the static TokenShop helpers for user data, kit data
 * and the economy. Kit commands also need the useKits flag, which is read from config once, when
 * the executor is built. Most handled branches return true even on bad input, so Bukkit never
 * prints usage for them. Unmatched names return false.
 */
package com.taldevo.rptokens;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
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
 * Used to control all commands executed by players or console throughout
 * TokenShop.
 *
 */
public class TokenShopCommandExecutor implements CommandExecutor {

    /**
     * Source of config, server lookups and the shop, kit and broadcast actions. It is passed as
     * the plugin argument to the static TokenShop helpers.
     */
    private TokenShop plugin;
    /**
     * Gates createKit, kits, kit, deletekit and editkit. When it is false, those names skip their
     * branches and reach the final return false.
     */
    private boolean useKits;

    /**
     * Reads UseBuiltInKitSystem right away, so the plugin's config must already be loadable when
     * the executor is built.
     */
    public TokenShopCommandExecutor(TokenShop plugin) {
        this.plugin = plugin;
        this.useKits = this.plugin.getConfig().getBoolean("UseBuiltInKitSystem");

    }

    /**
     * Branches on cmd.getName() rather than on label, so every alias of a command reaches the same
     * branch. Each branch returns on its own, and no branch falls through into another.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // give tokens
        if (cmd.getName().equalsIgnoreCase("givetok")) {
            // Only the admin permission is checked. The command does not require the sender to be
            // a player.
            if (!sender.hasPermission("tokenShop.admin")) {
                sender.sendMessage(ChatColor.RED + "You don't have permission to this!");
                return true;
            }
            String playerName;
            Player player;
            // A missing args[0] throws here and gives the player-name error. getPlayerExact
            // returns null for a name that is not online instead of throwing, so that case passes
            // this block and fails at the addToken call below, which then shows the usage message.
            try {
                playerName = args[0];
                player = plugin.getServer().getPlayerExact(playerName);
            } catch (Exception ex) {
                sender.sendMessage(ChatColor.RED + "Not a valid player name!");
                return true;
            }
            int tokenCount;
            try {
                // A missing second argument or non-numeric text such as "ten" both land in the
                // amount error. Any int that parses, including zero or a negative like "-5", is
                // passed on as is.
                tokenCount = Integer.parseInt(args[1]);
            } catch (Exception ex) {
                sender.sendMessage(ChatColor.RED + "Not a valid amount!");
                return true;
            }

            try {
                TokenShop.addToken(player.getName(), tokenCount, plugin);
                // The confirmation echoes the name as typed, not the name returned by the server
                // lookup.
                sender.sendMessage(ChatColor.GREEN + "You have given " + playerName + " " + tokenCount + " Tokens!");
            } catch (Exception ex) {
                sender.sendMessage(ChatColor.RED + "Use /givetok [player] [amount]");
            }
            return true;
        } else if (cmd.getName().equalsIgnoreCase("token")) {
            // TokenCommand is a template whose %Token% placeholder is filled in below.
            String message = plugin.colorFormat(plugin.getConfig().getString("TokenCommand"));
            int tokens = 0;
            try {
                // A console sender fails this cast. A null value or a non-Integer stored under
                // TokenCount fails the unboxing cast on the next line. Both cases fall into the
                // catch and show the relog message.
                Player player = (Player) sender;
                tokens = (Integer) TokenShop.getUserData("TokenCount", player.getName(), plugin);
            } catch (Exception ex) {
                sender.sendMessage(ChatColor.RED + "Error Retrieving Your Token Count, try relogging!");
                return true;
            }
            // For example, the template "You have %Token% tokens" with a count of 12 becomes "You
            // have 12 tokens".
            message = message.replace("%Token%", tokens + "");
            sender.sendMessage(message);
            return true;
        } else if (cmd.getName().equalsIgnoreCase("tokens")) {
            // Same steps as the token branch, so both command names give the same reply.
            String message = plugin.colorFormat(plugin.getConfig().getString("TokenCommand"));
            int tokens = 0;
            try {
                Player player = (Player) sender;
                tokens = (Integer) TokenShop.getUserData("TokenCount", player.getName(), plugin);
            } catch (Exception ex) {
                sender.sendMessage(ChatColor.RED + "Error Retrieving Your Token Count, try relogging!");
                return true;
            }
            message = message.replace("%Token%", tokens + "");
            sender.sendMessage(message);
            return true;
        } else if (cmd.getName().equalsIgnoreCase("openshop")) {
            String shopName;
            try {
                // The permission check sits inside the try, so only the argument read and the
                // Player cast below can reach the usage message.
                if (!sender.hasPermission("tokenShop.openShop")) {
                    sender.sendMessage(ChatColor.RED + "You don't have permission to this!");
                    return true;
                }
                shopName = args[0];
                // The shop permission is built from the argument verbatim. For example, "/openshop
                // weapons" needs UseShop.weapons.
                if (sender.hasPermission("UseShop." + shopName)) {
                    // A console sender that holds both permissions fails this cast and gets the
                    // usage message.
                    plugin.openTokenShop((Player) sender, shopName);
                } else {
                    sender.sendMessage(ChatColor.RED + "You don't have permission to use this shop!");
                }
            } catch (Exception ex) {
                sender.sendMessage(ChatColor.RED + "Use /OpenShop [ShopName]");
            }
            return true;
        } else if (cmd.getName().equalsIgnoreCase("enchantcode")) {
            // Checked first because the item in hand only exists for a player.
            if (!(sender instanceof Player)) {
                sender.sendMessage(ChatColor.RED + "You may not use this!");
                return true;
            }
            Player player = (Player) sender;
            if (!player.hasPermission("tokenShop.admin")) {
                player.sendMessage(ChatColor.RED + "You don't have permission to use that!");
                return true;
            }
            // If the enchantment map is empty (an unenchanted item or an empty hand), the reply is
            // "na" and no code is built.
            ItemStack inHand = player.getItemInHand();
            Map<Enchantment, Integer> enchants = inHand.getEnchantments();
            String enchantcode = "";
            if (enchants.isEmpty()) {
                player.sendMessage(ChatColor.GREEN + "EnchantCode: na");
                return true;
            } else {
                player.sendMessage(ChatColor.LIGHT_PURPLE + "Calculating Enchant code....");

                // Each enchantment is compared by name against a fixed set of constants. Each
                // match appends a three-letter tag, the level and a semicolon. For example, an
                // item with DAMAGE_ALL at level 5 and DURABILITY at level 3 gives "DMA5;DUR3;", in
                // the map's iteration order. Enchantments outside this set add nothing, so the
                // code can come out empty.
                for (Enchantment ent : enchants.keySet()) {	// for every enchantment on the item
                    // append a short code and the level for each known enchantment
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

                }
                // The message is sent even when no enchantment matched, leaving nothing after the
                // label.
                player.sendMessage(ChatColor.GREEN + "EnchantCode: " + enchantcode);
                return true;
            }
        } else if (cmd.getName().equalsIgnoreCase("createKit") && useKits) {
            if (!sender.hasPermission("tokenShop.createKit")) {
                sender.sendMessage(ChatColor.RED + "You don't have permission to do this!");
                return true;
            }
            try {
                // Both arguments are required. A missing one makes the array read throw and shows
                // the usage message.
                String kitName = args[0];
                String coolDown = args[1];
                // The cooldown is stored as the raw text, without a number check. It is saved
                // before the Player casts below run, so a console sender still changes the config
                // before it gets the usage message.
                plugin.getConfig().set("Kits." + kitName + ".CoolDown", coolDown);
                plugin.saveConfig();
                // The size comes from Options.NumOfSlots in the kit data, and the title is
                // "<kitName> kit". A missing or non-Integer value throws and falls into the usage
                // message.
                Inventory inv = Bukkit.createInventory((Player) sender, (Integer) TokenShop.getKitData("Options.NumOfSlots", plugin), kitName + " kit");
                Player player = (Player) sender;
                player.openInventory(inv);
            } catch (Exception ex) {
                sender.sendMessage(ChatColor.RED + "Use /createKit [Kit Name] [CoolDown in Seconds]");
            }
            return true;
        } else if (cmd.getName().equalsIgnoreCase("kits") && useKits) {
            // KitNames is the list of kits offered. Each name is shown only if the sender has
            // tokenShopKits.<name>. Names are joined with a trailing space, and an empty list
            // prints "Kits: " alone.
            List<String> kits = plugin.getConfig().getStringList("KitNames");
            String kitList = "";
            for (int i = 0; i < kits.size(); i++) {
                // loop through the kit names and list those the sender has permission for.
                // permission is tokenShopKits.KitName
                if (sender.hasPermission("tokenShopKits." + kits.get(i))) {
                    kitList = kitList + kits.get(i) + " ";
                }
            }
            sender.sendMessage(ChatColor.GREEN + "Kits: " + ChatColor.AQUA + kitList);
            return true;
        } else if (cmd.getName().equalsIgnoreCase("kit") && useKits) {
            try {
                String kitName = args[0];
                // The permission is built from the raw argument. For example, "/kit starter" needs
                // tokenShopKits.starter.
                if (sender.hasPermission("tokenShopKits." + kitName)) {
                    Player player = (Player) sender;
                    // Two paths. A player who already has a CanUse entry is checked against it. A
                    // player with none is treated as a first use and given the kit at once.
                    if (TokenShop.doesExistUserData("Kit." + kitName + ".CanUse", player.getName(), plugin)) {
                        boolean canUse = (Boolean) TokenShop.getUserData("Kit." + kitName + ".CanUse", player.getName(), plugin);
                        if (canUse) {
                            try {
                                // The current millisecond time is turned into text through pattern
                                // "#.#". A whole value such as 123456 becomes "123456", with no
                                // grouping or decimal part.
                                double st = System.currentTimeMillis();
                                DecimalFormat df = new DecimalFormat("#.#");
                                String startTime = df.format(st);
                                // The kit's cooldown is stored as text in the main config and is
                                // passed unchanged to plugin.coolDown.
                                String coolDown = plugin.getConfig().getString("Kits." + kitName + ".CoolDown");
                                // The kit is decoded before any user data is written. An
                                // IOException here therefore leaves CanUse true and ends the
                                // branch with the error logged.
                                Inventory inv = TokenShop.fromBase64((String) TokenShop.getKitData("Kits." + kitName, plugin));
                                // StartTime and CanUse=false are written only after a successful
                                // decode, before any item is handed out.
                                TokenShop.writeUserData("Kit." + kitName + ".StartTime", startTime, player.getName(), plugin);
                                TokenShop.writeUserData("Kit." + kitName + ".CanUse", false, player.getName(), plugin);
                                // getContents returns null for empty slots, which are skipped.
                                for (ItemStack item : inv.getContents()) {
                                    if (item != null) {
                                        player.getInventory().addItem(item);
                                    }
                                }
                                // Resends the inventory to the client so the added items appear at
                                // once.
                                player.updateInventory();
                                // The cooldown record is written, then the timer is started, only
                                // after the items have been given.
                                TokenShop.writeKitCoolDownData("CoolDown." + kitName, sender.getName(), plugin);
                                plugin.coolDown(kitName, coolDown, player.getName(), plugin);
                            } catch (IOException ex) {
                                Logger.getLogger(TokenShop.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        } else {
                            player.sendMessage(ChatColor.RED + "Kit " + ChatColor.AQUA + kitName + ChatColor.RED + " is on cooldown.");
                        }
                    } else {
                        // Unlike the path above, CanUse and StartTime are written before the kit
                        // is decoded. A decode failure here therefore leaves the player marked as
                        // unable to use the kit without giving any items. CanUse is written twice
                        // with the same value.
                        try {
                            TokenShop.writeUserData("Kit." + kitName + ".CanUse", false, player.getName(), plugin);
                            double st = System.currentTimeMillis();
                            DecimalFormat df = new DecimalFormat("#.#");
                            String startTime = df.format(st);
                            String coolDown = plugin.getConfig().getString("Kits." + kitName + ".CoolDown");
                            TokenShop.writeUserData("Kit." + kitName + ".StartTime", startTime, player.getName(), plugin);
                            TokenShop.writeUserData("Kit." + kitName + ".CanUse", false, player.getName(), plugin);
                            Inventory inv = TokenShop.fromBase64((String) TokenShop.getKitData("Kits." + kitName, plugin));

                            for (ItemStack item : inv.getContents()) {
                                if (item != null) {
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
                } else {
                    sender.sendMessage(ChatColor.RED + "You don't have permission to this kit!");
                }
            } catch (Exception ex) {
                // Catches a missing argument, a console sender failing the Player cast, and a null
                // or mistyped CanUse value failing the Boolean unboxing.
                sender.sendMessage(ChatColor.RED + "Use /Kit [Kitname]");
            }
            return true;
        } else if (cmd.getName().equalsIgnoreCase("vote")) {
            // Each site is printed after the configured color prefix, and colorFormat runs on the
            // joined text. An empty list prints only the header and footer lines.
            List<String> websites = plugin.getConfig().getStringList("VotingWebsites");
            String color = plugin.getConfig().getString("VotingMessageMainColor");
            sender.sendMessage(plugin.colorFormat(color + "------Voting Websites-----"));
            for (String url : websites) {
                sender.sendMessage(plugin.colorFormat(color + " - " + url));
            }
            sender.sendMessage(plugin.colorFormat(color + "------------------------"));
            return true;
        } else if (cmd.getName().equalsIgnoreCase("donate")) {
            // The whole donate reply is one configured string, passed through colorFormat.
            String website = plugin.getConfig().getString("DonationWebsiteMessage");
            sender.sendMessage(plugin.colorFormat(website));
            return true;
        } else if (cmd.getName().equalsIgnoreCase("regenConfig")) {

            // Deletes config.yml from the data folder, then asks the plugin to create it again.
            // The boolean result of delete is not checked.
            if (!sender.hasPermission("tokenShop.admin")) {
                sender.sendMessage(ChatColor.RED + "You don't have permission to use that!");
                return true;
            }
            try {
                File con = new File(plugin.getDataFolder() + File.separator + "config.yml");
                con.delete();
                plugin.createConfig();
                sender.sendMessage(ChatColor.GREEN + "TokenShop config has been regenerated!");
            } catch (IOException ex) {
                Logger.getLogger(TokenShop.class.getName()).log(Level.SEVERE, null, ex);
            }
            return true;
        } else if (cmd.getName().equalsIgnoreCase("deletekit") && useKits) {
            // Only the name in KitNames is removed. The Kits.<name> data and its cooldown stay.
            // The success message is sent even when the name was not in the list.
            if (!sender.hasPermission("tokenShop.createKit")) {
                sender.sendMessage(ChatColor.RED + "You don't have permission to use this!");
                return true;
            }
            try {
                List<String> kits = plugin.getConfig().getStringList("KitNames");
                kits.remove(args[0]);
                plugin.getConfig().set("KitNames", kits);
                sender.sendMessage(ChatColor.GREEN + "Removed kit: " + ChatColor.RED + args[0]);
            } catch (Exception ex) {
                sender.sendMessage(ChatColor.RED + "Use /deletekit [kitname]");
            }
            return true;
        } else if (cmd.getName().equalsIgnoreCase("editkit") && useKits) {
            if (!sender.hasPermission("tokenShop.createKit")) {
                sender.sendMessage(ChatColor.RED + "You don't have permission to use this!");
                return true;
            }
            try {
                // args[1] picks the action. "cooldown" needs args[2], which is stored as raw text.
                // "kit" reopens the stored kit for editing. Any other value does nothing and sends
                // no message.
                String kitName = args[0];

                if (args[1].equalsIgnoreCase("cooldown")) {
                    plugin.getConfig().set("Kits." + kitName + ".CoolDown", args[2]);
                    sender.sendMessage(ChatColor.GREEN + "You've set the cool down timer for " + ChatColor.AQUA + kitName + ChatColor.GREEN + " to " + ChatColor.RED + args[2]);
                } else if (args[1].equalsIgnoreCase("kit")) {
                    // The name is taken out of KitNames before the editor opens, so the kit is not
                    // listed by /kits while it is being edited.
                    List<String> kits = plugin.getConfig().getStringList("KitNames");
                    kits.remove(args[0]);
                    plugin.getConfig().set("KitNames", kits);
                    // An inventory of NumOfSlots slots is filled with the decoded kit contents. If
                    // the stored kit has more slots than the new inventory, setContents throws and
                    // the usage message is shown.
                    Inventory inv = Bukkit.createInventory((Player) sender, (Integer) TokenShop.getKitData("Options.NumOfSlots", plugin), kitName + " kit");
                    Inventory get = TokenShop.fromBase64((String) TokenShop.getKitData("Kits." + kitName, plugin));
                    inv.setContents(get.getContents());
                    Player player = (Player) sender;
                    player.openInventory(inv);
                }

            } catch (Exception ex) {
                sender.sendMessage(ChatColor.RED + "Use /editkit [kitname] cooldown/kit <Time in seconds for cool down>");
            }
            return true;
        } else if (cmd.getName().equalsIgnoreCase("runbroadcast")) {
            // Only the console may start the broadcast. A player is refused with true, so no usage
            // is printed.
            if (sender instanceof Player) {
                sender.sendMessage(ChatColor.RED + "You may not use this!");
                return true;
            }
            plugin.initBroadcast();
            return true;
        } else if (cmd.getName().equalsIgnoreCase("configReload")) {
            if (!sender.hasPermission("tokenShop.admin")) {
                sender.sendMessage(ChatColor.RED + "You don't have permission to use that!");
                return true;
            }
            // Rereads the config, but useKits keeps the value read when the executor was built.
            plugin.reloadConfig();
            sender.sendMessage(ChatColor.GREEN + "Config for TokenShop has been reloaded!");
            return true;
        } else if (cmd.getName().equalsIgnoreCase("market")) {
            String marketName;
            try {
                // The shop name is read before the permission checks, so a missing argument gives
                // the usage message even to senders without permission.
                marketName = args[0];
                if (!sender.hasPermission("tokenShop.openShop")) {
                    sender.sendMessage(ChatColor.RED + "You don't have permission to this!");
                    return true;
                } else {
                    // The market permission is UseVaultShop.<name>, separate from the
                    // UseShop.<name> permissions used by openshop.
                    if (!sender.hasPermission("UseVaultShop." + args[0])) {
                        sender.sendMessage(ChatColor.RED + "You don't have permission to that shop!");
                        return true;
                    }
                    // A console sender fails this cast and gets the usage message.
                    plugin.openVaultShop((Player) sender, marketName);

                }
            } catch (Exception ex) {
                sender.sendMessage(ChatColor.RED + "Use /Market [MarketName]");
            }
            return true;
        } else if (cmd.getName().equalsIgnoreCase("reloadshop")) {
            if (!sender.hasPermission("tokenShop.admin")) {
                sender.sendMessage(ChatColor.RED + "You don't have permission to this!");
                return true;
            }
            try {
                // Any exception thrown while reloading, including a missing argument, gives the
                // error message instead of the confirmation.
                plugin.reloadShop(args[0], plugin);
                sender.sendMessage(ChatColor.GREEN + "Shop: " + ChatColor.GOLD + args[0] + ChatColor.GREEN + " has been reloaded!");
                return true;
            } catch (Exception ex) {
                sender.sendMessage(ChatColor.RED + "Error Loading Shop! Use /ReloadShop [ShopName]");
                return true;
            }
        } else if (cmd.getName().equalsIgnoreCase("reloadmarket")) {
            if (!sender.hasPermission("tokenShop.admin")) {
                sender.sendMessage(ChatColor.RED + "You don't have permission to this!");
                return true;
            }
            try {
                // Same as reloadshop but for a market. The error text still reads "Error Loading
                // Shop!".
                plugin.reloadMarket(args[0], plugin);
                sender.sendMessage(ChatColor.GREEN + "Market: " + ChatColor.GOLD + args[0] + ChatColor.GREEN + " has been reloaded!");
                return true;
            } catch (Exception ex) {
                sender.sendMessage(ChatColor.RED + "Error Loading Shop! Use /ReloadMarket [MarketName]");
                return true;
            }

        } else if (cmd.getName().equalsIgnoreCase("vaultgive")) {
            // Console only. False is returned when a player runs it, when the deposit reports
            // failure, and when any exception occurs, so Bukkit prints the usage in those cases. A
            // successful deposit sends no message.
            try {
                if (sender instanceof Player) {
                    sender.sendMessage(ChatColor.RED + "This may only be used by console!");
                    return false;
                }
                // Deposits by player name an amount parsed as a double, so "12.5" is allowed.
                // Missing arguments, bad numbers or an unset economy all throw and are logged as
                // one severe line.
                EconomyResponse r = TokenShop.econ.depositPlayer(args[0], Double.parseDouble(args[1]));
                if (r.transactionSuccess()) {
                    return true;
                }
                return false;
            } catch (Exception ex) {
                plugin.getLogger().severe("ERROR DEPOSITING MONEY VIA VaultGive!");
                return false;
            }
        } else if (cmd.getName().equalsIgnoreCase("openTokenServer")) {
            if (sender instanceof Player) {
                sender.sendMessage(ChatColor.RED + "Player's don't have permission to this command!");
                return true;
            }
            // Needs both the player and the shop name. Fewer than two arguments, or no match from
            // getPlayer, returns false. The lookup uses getPlayer, not the getPlayerExact used by
            // givetok.
            Player player = args.length < 2 ? null : plugin.getServer().getPlayer(args[0]);
            if (player == null) {
                return false;
            }
            // The player's open inventory is closed before the token shop is opened.
            player.closeInventory();
            plugin.openTokenShop(player, args[1]);
            return true;
        } else if (cmd.getName().equalsIgnoreCase("openMarketServer")) {
            if (sender instanceof Player) {
                sender.sendMessage(ChatColor.RED + "Player's don't have permission to this command!");
                return true;
            }
            // Same checks as openTokenServer, but it opens the vault shop.
            Player player = args.length < 2 ? null : plugin.getServer().getPlayer(args[0]);
            if (player == null) {
                return false;
            }
            player.closeInventory();
            plugin.openVaultShop(player, args[1]);
            return true;
        } else if (cmd.getName().equalsIgnoreCase("shop") || cmd.getName().equalsIgnoreCase("store")) {
            // If DefaultShopName is missing, five defaults are written into the in-memory config.
            // The call ends without opening a shop, so the player must run the command again.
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
            // Both "na" and an empty name mean no default shop. These checks come before the
            // player check, so the console also gets "No shop available" here.
            if (shop.equalsIgnoreCase("na") || shop.equalsIgnoreCase("")) {
                sender.sendMessage(ChatColor.RED + "No shop available, sorry.");
                return true;
            }
            if (!(sender instanceof Player)) {
                sender.sendMessage(ChatColor.RED + "You may not use this!");
                return true;
            }
            Player player = (Player) sender;
            // DefaultShopType "Token" opens a token shop. "Market" and "Vault" both open a vault
            // shop. Any other value is logged and reported to the player.
            if (plugin.getConfig().getString("DefaultShopType").equalsIgnoreCase("Token")) {
                plugin.openTokenShop(player, shop);
            } else if (plugin.getConfig().getString("DefaultShopType").equalsIgnoreCase("Market") || plugin.getConfig().getString("DefaultShopType").equalsIgnoreCase("Vault")) {
                plugin.openVaultShop(player, shop);
            } else {
                plugin.getLogger().info("Error opening default shop!");
                player.sendMessage(ChatColor.RED + "Error opening default shop! Please inform the admin!");
            }
            return true;
        } else if (cmd.getName().equalsIgnoreCase("convertYml")) {
            if (sender instanceof Player) {
                sender.sendMessage(ChatColor.RED + "Player's don't have permission to this command!");
                return true;
            }
            // Reads the TokenShopUserData folder next to this plugin's data folder. Files named
            // Players, Players.yml, kits or kits.yml are skipped, ignoring case. Every other file
            // is treated as an old per-player file.
            File[] files = new File(plugin.getDataFolder().getParentFile() + File.separator + "TokenShopUserData").listFiles();
            for (File file : files) {
                String name = file.getName();
                if (!name.equalsIgnoreCase("Players.yml") && !name.equalsIgnoreCase("Players") && !name.equalsIgnoreCase("kits.yml") && !name.equalsIgnoreCase("kits")) {
                    plugin.getLogger().info("Found old player file: " + name);
                    try {
                        FileConfiguration userc;
                        userc = new YamlConfiguration();
                        // Each file is loaded as YAML, and its TokenCount is read (getInt gives 0
                        // when the key is missing). The value is written under the file name with
                        // ".yml" removed, so "abc.yml" becomes player "abc".
                        userc.load(file);
                        plugin.getLogger().info("Loaded old player file: " + name);
                        int tokenCount = userc.getInt("TokenCount");
                        plugin.getLogger().info("Got players tokens from: " + name);
                        TokenShop.writeUserData("TokenCount", tokenCount, name.replace(".yml", ""), plugin);
                        plugin.getLogger().info("Wrote player's data into new file!");
                        // The old file is deleted only after the write returns. If any step
                        // throws, the file is kept, an error is logged, and the loop moves on to
                        // the next file.
                        file.delete();
                        plugin.getLogger().info("Deleted file: " + name);
                    } catch (Exception ex) {
                        plugin.getLogger().severe("Error trying to convert old player files! Caused with " + name);
                    }
                }
            }
            // Logged after the loop, even if some files failed.
            plugin.getLogger().info("Finished converting files!");
            return true;
        }
        // Reached for any name not matched above, and for the kit commands when useKits is false.
        return false;
    }
}
