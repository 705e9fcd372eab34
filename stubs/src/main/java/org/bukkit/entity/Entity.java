/* Stand-in for Bukkit's Entity (TokenShop's stand-in host). */
package org.bukkit.entity;

import org.bukkit.Location;

public abstract class Entity {

    public abstract Location getLocation();
}
