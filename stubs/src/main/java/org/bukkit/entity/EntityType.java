/* Stand-in for Bukkit's EntityType (TokenShop's stand-in host): the mobs the plugin names. */
package org.bukkit.entity;

public enum EntityType {
    SKELETON, ZOMBIE, CREEPER, VILLAGER, SQUID, COW, CHICKEN, PIG_ZOMBIE, ENDERMAN, HORSE, SPIDER,
    SLIME, SHEEP, GHAST, PIG, CAVE_SPIDER, BLAZE, MAGMA_CUBE, WOLF, MUSHROOM_COW, OCELOT
}
