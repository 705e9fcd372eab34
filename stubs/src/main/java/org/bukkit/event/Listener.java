/* Stand-in for Bukkit's Listener (TokenShop's stand-in host). */
package org.bukkit.event;

public interface Listener {
}
