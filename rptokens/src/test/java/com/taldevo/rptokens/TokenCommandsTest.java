/*
 * Checks the token commands and the handling of players joining. Each test gets a new Host from
 * the constructor and joins players as needed. It then dispatches commands as the console or as a
 * player. Results are read from the last message the sender got and from the TokenCount entries in
 * the saved Players.yml. vaultgive and convertYml work only from the console, and the economy is
 * reached through the server's services manager.
 */
package com.taldevo.rptokens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.Test;

/** Join, token balance, givetok, settok, vote/donate, vaultgive, convertYml. */
public class TokenCommandsTest {

    private final Host host;
    private final ConsoleCommandSender console;

    /**
     * JUnit builds a new instance for each test method, so every test starts from a fresh Host.
     */
    public TokenCommandsTest() throws Exception {
        host = new Host();
        console = host.server.getConsoleSender();
    }

    /** Runs the command line and returns the last message the sender got, colours stripped. */
    private String run(CommandSender sender, String line) {
        host.server.dispatchCommand(sender, line);
        // A sender that is not a Player has its messages read from the console's list.
        List<String> messages = sender instanceof Player ? ((Player) sender).getMessages() : console.getMessages();
        return messages.isEmpty() ? null : ChatColor.stripColor(messages.get(messages.size() - 1));
    }

    /**
     * Returns the raw value, so a missing entry is null and a present one compares as an Integer,
     * as assertEquals(0, ...) needs.
     */
    private Object tokens(String name) throws Exception {
        return host.yaml("TokenShopUserData/Players.yml").get(name + ".TokenCount");
    }

    @Test
    public void joinWritesZeroTokensAndGivesDefaultShopItemWhenOn() throws Exception {
        Player steve = host.server.join("Steve", false);
        // Joining writes a zero balance for a new player.
        assertEquals(0, tokens("Steve"));
        assertNull(steve.getInventory().getItem(0));
        run(console, "givetok Steve 4");
        // Rejoining keeps the 4 tokens instead of resetting them to zero.
        host.server.join("Steve", false);
        assertEquals(4, tokens("Steve"));

        // The default shop item is only given on join once these settings are applied through
        // setupDefaultShopItem. The test expects id 387 to be a written book, and $4 turns the
        // name dark red.
        host.plugin.getConfig().set("DefaultShopItemID", 387);
        host.plugin.getConfig().set("DefaultShopItemName", "$4Shop Selection");
        host.plugin.getConfig().set("DefaultShopItemOnlogin", true);
        host.plugin.setupDefaultShopItem();
        ItemStack item = host.server.join("Alex", false).getInventory().getItem(0);
        assertEquals(Material.WRITTEN_BOOK, item.getType());
        assertEquals(ChatColor.DARK_RED + "Shop Selection", item.getItemMeta().getDisplayName());
        assertEquals(0, tokens("Alex"));
    }

    @Test
    public void tokenAndTokensShowBalanceAndConsoleGetsError() throws Exception {
        Player steve = host.server.join("Steve", false);
        run(console, "givetok Steve 7");
        assertEquals("You Currently have: 7 Tokens!", run(steve, "token"));
        // The raw message colours the count aqua; run strips colours for the comparisons.
        assertTrue(steve.getMessages().get(0).contains(ChatColor.AQUA + "7"));
        assertEquals("You Currently have: 7 Tokens!", run(steve, "tokens"));
        // The console has no balance, so it gets the error text.
        assertEquals("Error Retrieving Your Token Count, try relogging!", run(console, "token"));
        assertEquals("Error Retrieving Your Token Count, try relogging!", run(console, "tokens"));
    }

    @Test
    public void givetokAddsTokens() throws Exception {
        host.server.join("Steve", false);
        Player admin = host.server.join("Admin", true);
        assertEquals("You have given Steve 5 Tokens!", run(console, "givetok Steve 5"));
        // The player name is matched regardless of case, and the reply repeats it as typed; 5 plus
        // 3 gives 8.
        assertEquals("You have given steve 3 Tokens!", run(admin, "givetok steve 3"));
        assertEquals(8, tokens("Steve"));
    }

    @Test
    public void givetokAnswersBadInputAndRefusesNonAdmins() throws Exception {
        Player steve = host.server.join("Steve", false);
        assertEquals("Not a valid amount!", run(console, "givetok Steve x"));
        // A missing amount is reported as a bad amount; a missing name or an unknown player is
        // reported as a bad name.
        assertEquals("Not a valid amount!", run(console, "givetok Steve"));
        assertEquals("Not a valid player name!", run(console, "givetok"));
        assertEquals("Not a valid player name!", run(console, "givetok Nobody 5"));
        assertEquals("You don't have permission to this!", run(steve, "givetok Steve 5"));
        assertEquals(0, tokens("Steve"));
        // The unknown player gets no entry in the file.
        assertFalse(host.yaml("TokenShopUserData/Players.yml").isSet("Nobody"));
        // Granting tokenShop.admin lets Steve, refused above, add tokens.
        steve.addPermission("tokenShop.admin");
        run(steve, "givetok Steve 2");
        assertEquals(2, tokens("Steve"));
    }

    @Test
    public void settokSetsBalanceUpAndDown() throws Exception {
        Player steve = host.server.join("Steve", false);
        // settok replaces the balance rather than adding to it: 30, then 10.
        assertEquals("Token set was successful!", run(console, "settok Steve 30"));
        assertEquals(30, tokens("Steve"));
        run(console, "settok Steve 10");
        assertEquals(10, tokens("Steve"));
        assertEquals("Not a valid amount!", run(console, "settok Steve x"));
        assertEquals("Not a valid player name!", run(console, "settok"));
        assertEquals("Not a valid player name!", run(console, "settok Nobody 5"));
        // A player without admin rights is refused, and the balance stays at 10.
        assertEquals("You don't have permission to this!", run(steve, "settok Steve 99"));
        assertEquals(10, tokens("Steve"));
    }

    @Test
    public void voteListsWebsitesAndDonateShowsMessage() throws Exception {
        Player steve = host.server.join("Steve", false);
        host.plugin.getConfig().set("VotingWebsites", Arrays.asList("a.com", "b.com"));
        // $e makes every line yellow. The header, one line per website and the footer give four
        // messages in all, so the donation text is message 4.
        host.plugin.getConfig().set("VotingMessageMainColor", "$e");
        host.plugin.getConfig().set("DonationWebsiteMessage", "$bGive at x.com");
        run(steve, "vote");
        assertEquals(Arrays.asList(ChatColor.YELLOW + "------Voting Websites-----", ChatColor.YELLOW + " - a.com",
                ChatColor.YELLOW + " - b.com", ChatColor.YELLOW + "------------------------"), steve.getMessages());
        run(steve, "donate");
        assertEquals(ChatColor.AQUA + "Give at x.com", steve.getMessages().get(4));
    }

    @Test
    public void vaultgiveDepositsFromConsoleOnly() throws Exception {
        // The economy provider registered on the server, which vaultgive pays into.
        Economy econ = host.server.getServicesManager().getRegistration(Economy.class).getProvider();
        Player admin = host.server.join("Admin", true);
        // A successful deposit from the console prints nothing.
        run(console, "vaultgive Steve 12.5");
        assertEquals(12.5, econ.getBalance("Steve"), 0);
        assertTrue(console.getMessages().isEmpty());
        // A negative amount is refused with the usage line.
        assertEquals("vaultgive [player] [amount]", run(console, "vaultgive Steve -1"));
        run(admin, "vaultgive Steve 5");
        // An op player gets the console-only refusal followed by the usage line, and no money
        // moves.
        assertEquals(Arrays.asList(ChatColor.RED + "This may only be used by console!", "vaultgive [player] [amount]"), admin.getMessages());
        assertEquals(12.5, econ.getBalance("Steve"), 0);
    }

    @Test
    public void convertYmlMovesOldPlayerFilesFromConsoleOnly() throws Exception {
        host.server.join("Steve", false);
        run(console, "givetok Steve 3");
        // Alex exists only in an old per-player file, which convertYml folds into Players.yml and
        // then deletes.
        host.write("TokenShopUserData/Alex.yml", "TokenCount: 42\n");
        // Kit cooldown data is written first; after conversion kits.yml and cooldown.yml exist and
        // Players.yml has no cooldown section.
        TokenShop.writeKitCoolDownData("CoolDown.starter", "Steve", host.plugin);
        // Even an op player is refused, and nothing is converted.
        assertEquals("Player's don't have permission to this command!", run(host.server.join("Op", true), "convertYml"));
        assertTrue(host.file("TokenShopUserData/Alex.yml").exists());
        run(console, "convertYml");
        assertEquals(42, tokens("Alex"));
        assertEquals(3, tokens("Steve"));
        assertFalse(host.file("TokenShopUserData/Alex.yml").exists());
        assertTrue(host.file("TokenShopUserData/kits.yml").exists());
        assertTrue(host.file("TokenShopUserData/cooldown.yml").exists());
        assertFalse(host.yaml("TokenShopUserData/Players.yml").isSet("cooldown"));
    }
}
