/* Stand-in for Bukkit's CommandSender (TokenShop's stand-in host). */
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    String getName();

    boolean hasPermission(String permission);
}
