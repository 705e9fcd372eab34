/* Stand-in for Bukkit's Event (TokenShop's stand-in host). */
package org.bukkit.event;

public abstract class Event {

    public String getEventName() {
        return getClass().getSimpleName();
    }
}
