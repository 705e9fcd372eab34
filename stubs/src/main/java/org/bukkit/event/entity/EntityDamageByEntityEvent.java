/* Stand-in for Bukkit's EntityDamageByEntityEvent (TokenShop's stand-in host). */
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityDamageByEntityEvent extends Cancellable {

    private final Entity damager;

    /**
     * Ignores damagee; Bukkit's getEntity would return it.
     */
    public EntityDamageByEntityEvent(Entity damager, Entity damagee) {
        this.damager = damager;
    }

    public Entity getDamager() {
        return damager;
    }
}
