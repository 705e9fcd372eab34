package com.taldevo.rptokens;

import java.util.HashMap;

import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Holds the plugin instance and the loaded shop contents.
 *
 */
public class ShopLoader {

    Plugin plugin;
    /**
     * The constructor never assigns this map, so it stays null until something else sets it.
     */
    HashMap<String, ItemStack[]> contents;

    /**
     * Constructs the ShopLoader
     *
     * @param plugin - main instance
     */
    ShopLoader(Plugin plugin) {
        this.plugin = plugin;
    }
}
