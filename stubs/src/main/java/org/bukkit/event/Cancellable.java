/* Stand-in for Bukkit's Cancellable (TokenShop's stand-in host): here the base of the events a
 * handler may cancel. */
package org.bukkit.event;

public abstract class Cancellable extends Event {

    private boolean cancel;

    public boolean isCancelled() {
        return cancel;
    }

    public void setCancelled(boolean cancel) {
        this.cancel = cancel;
    }
}
