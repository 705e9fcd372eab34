/* Stand-in for Bukkit's EventPriority (TokenShop's stand-in host): handlers run lowest first. */
package org.bukkit.event;

public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
