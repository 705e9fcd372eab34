/* Stand-in for Bukkit's Plugin (TokenShop's stand-in host). */
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;

public interface Plugin {

    String getName();

    File getDataFolder();

    Server getServer();

    Logger getLogger();

    boolean isEnabled();
}
