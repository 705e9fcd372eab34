package com.taldevo.rptokens;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Starts the stand-in server in a fresh folder and enables TokenShop from plugin.yml, as the start
 * does.
 */
class Host {

    final File root;
    Server server;
    TokenShop plugin;

    Host() throws Exception {
        root = Files.createTempDirectory("tokenshop").toFile();
        server = new Server(root);
        enable();
    }

    /** Loads and enables a new TokenShop, as a server start does. */
    void enable() throws Exception {
        plugin = (TokenShop) server.getPluginManager().loadPlugin(getClass().getClassLoader());
        server.getPluginManager().enablePlugin(plugin);
    }

    void disable() {
        server.getPluginManager().disablePlugin(plugin);
    }

    /** Stops the server and starts a new one on the same folder, with nobody online. */
    void restart() throws Exception {
        disable();
        server = new Server(root);
        enable();
    }

    File file(String path) {
        return new File(root, "plugins/" + path);
    }

    YamlConfiguration yaml(String path) throws Exception {
        YamlConfiguration yaml = new YamlConfiguration();
        yaml.load(file(path));
        return yaml;
    }

    /** Writes a shop file under plugins/ShopData/. */
    void write(String path, String text) throws IOException {
        File f = file(path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes("UTF-8"));
    }
}
