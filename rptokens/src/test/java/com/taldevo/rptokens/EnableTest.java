/*
 * Starts the plugin on an empty folder and checks what enabling sets up: the default config and
 * kit files, the readMe and player files, both shop folders, every declared command routed to
 * TokenShopCommandExecutor, and the economy. It then checks that disabling stores a restart time.
 */
package com.taldevo.rptokens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.bukkit.command.PluginCommand;
import org.junit.Test;

/** Enable and disable. */
public class EnableTest {

    @Test
    public void firstStartWritesDefaultsAndDisableWritesRestartTime() throws Exception {
        Host host = new Host();
        assertEquals(27, host.yaml("TokenShop/config.yml").getInt("NumOfSlots"));
        assertEquals(18, host.yaml("TokenShopUserData/kits.yml").getInt("Options.NumOfSlots"));
        assertTrue(host.file("TokenShop/readMe.yml").isFile());
        assertTrue(host.file("TokenShopUserData/Players.yml").isFile());
        assertTrue(host.file("ShopData/TokenShopData").isDirectory());
        assertTrue(host.file("ShopData/VaultShopData").isDirectory());
        // Loops over the commands declared in plugin.yml, so any newly declared command must use
        // the same executor.
        for (String name : host.plugin.getDescription().getCommands().keySet()) {
            PluginCommand command = host.plugin.getCommand(name);
            assertTrue(name, command.getExecutor() instanceof TokenShopCommandExecutor);
        }
        assertNotNull(TokenShop.econ);
        host.disable();
        // The stored restart time must be made of digits only.
        assertTrue(host.yaml("TokenShopUserData/kits.yml").getString("Timers.LastRestartTime").matches("\\d+"));
    }
}
