/* Stand-in for Bukkit's CommandException (TokenShop's stand-in host). */
package org.bukkit.command;

public class CommandException extends RuntimeException {

    public CommandException(String message, Throwable cause) {
        super(message, cause);
    }
}
