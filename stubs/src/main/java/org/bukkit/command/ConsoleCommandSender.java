/* Stand-in for Bukkit's ConsoleCommandSender (TokenShop's stand-in host): the server console,
 * holding every permission; what it is sent is kept and printed. */
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;

public class ConsoleCommandSender implements CommandSender {

    private final Server server;
    private final List<String> messages = new ArrayList<String>();

    public ConsoleCommandSender(Server server) {
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        server.echo("[CONSOLE] " + message);
    }

    public List<String> getMessages() {
        return messages;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }
}
