/*
 * Checks that BUtill's text encodings give back what they were given: inventories through
 * inventoryToString and stringToInventory, enchantment maps through short codes, and locations
 * through a ",;"-joined string, plus the Base64 inventory codecs on BUtill and TokenShop. Item
 * cases go through the roundTrip helper. It fills a fresh inventory, encodes and decodes it, then
 * compares the decoded list with the non-null inputs in order. The location test builds a Host so
 * that the world named "world" exists for stringToLocation to resolve.
 */
package com.taldevo.rptokens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.Test;
import org.yaml.snakeyaml.external.biz.base64Coder.Base64Coder;

/** BUtill text codecs (and TokenShop.toBase64/fromBase64). */
public class BUtillTest {

    @Test
    public void plainNamedLoredAndEnchantedItemsRoundTrip() {
        // The damage value 200 must survive the round trip along with the name, the lore and both
        // enchantments.
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD, 1, (short) 200);
        ItemMeta meta = sword.getItemMeta();
        meta.setDisplayName("Blade");
        meta.setLore(Arrays.asList("Line one", "Line two", "Line three"));
        // The true flag lets a level be added past the normal limit, and a second enchantment
        // checks that more than one code is written.
        meta.addEnchant(Enchantment.DAMAGE_ALL, 5, true);
        meta.addEnchant(Enchantment.LURE, 2, true);
        sword.setItemMeta(meta);
        ItemStack lored = new ItemStack(Material.BREAD, 3);
        meta = lored.getItemMeta();
        meta.setLore(Arrays.asList("Only line"));
        lored.setItemMeta(meta);
        // empty slots between and after items are skipped
        roundTrip(new ItemStack(Material.WOOL, 5, (short) 14), null, sword, lored, null, new ItemStack(Material.WOOD_STAIRS, 4));
    }

    @Test
    public void metaKindsRoundTrip() {
        ItemStack firework = new ItemStack(Material.FIREWORK, 2);
        FireworkMeta fm = (FireworkMeta) firework.getItemMeta();
        // Two effects check that each effect's fields and the order of effects come back. The
        // first has flicker, trail, two colours and two fade colours; the second has a single
        // colour.
        fm.addEffect(FireworkEffect.builder().with(FireworkEffect.Type.STAR).withFlicker().withTrail()
                .withColor(Color.fromRGB(255, 0, 0)).withColor(Color.fromRGB(0, 0, 255))
                .withFade(Color.fromRGB(1, 2, 3)).withFade(Color.fromRGB(4, 5, 6)).build());
        fm.addEffect(FireworkEffect.builder().with(FireworkEffect.Type.CREEPER).withColor(Color.fromRGB(9, 9, 9)).build());
        firework.setItemMeta(fm);
        ItemStack skull = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
        SkullMeta sm = (SkullMeta) skull.getItemMeta();
        sm.setOwner("Steve");
        skull.setItemMeta(sm);
        // This potion has both a damage value and custom effects, while the potions with damage
        // 8193 and 8197 passed below have no custom effects.
        ItemStack potion = new ItemStack(Material.POTION, 1, (short) 16418);
        PotionMeta pm = (PotionMeta) potion.getItemMeta();
        pm.addCustomEffect(new PotionEffect(PotionEffectType.SPEED, 600, 1, false), true);
        pm.addCustomEffect(new PotionEffect(PotionEffectType.HEAL, 1, 0, true), true);
        potion.setItemMeta(pm);
        ItemStack book = new ItemStack(Material.WRITTEN_BOOK);
        BookMeta bm = (BookMeta) book.getItemMeta();
        bm.setAuthor("Alex");
        bm.setTitle("Tale");
        // Page text containing %, # and @ checks that such characters come back unchanged.
        bm.addPage("Page one", "Page two: 50% off #1 at @spawn", "Page three");
        book.setItemMeta(bm);
        ItemStack helmet = new ItemStack(Material.LEATHER_HELMET);
        LeatherArmorMeta lm = (LeatherArmorMeta) helmet.getItemMeta();
        lm.setColor(Color.fromRGB(10, 20, 30));
        helmet.setItemMeta(lm);
        ItemStack boots = new ItemStack(Material.LEATHER_BOOTS);
        // The boots reuse the helmet's meta object, so both carry the same colour.
        boots.setItemMeta(lm);
        // A bare skull with no owner sits beside the owned skull, so an item of a meta-bearing
        // type without meta must also decode as equal.
        roundTrip(firework, skull, new ItemStack(Material.SKULL_ITEM), potion, new ItemStack(Material.POTION, 1, (short) 8193),
                new ItemStack(Material.POTION, 1, (short) 8197), book, helmet, boots);
    }

    /**
     * Each argument goes in the slot matching its index, and a null leaves that slot empty, so at
     * most 18 items fit.
     */
    private static void roundTrip(ItemStack... items) {
        Inventory inv = Bukkit.createInventory(null, 18, "x");
        for (int i = 0; i < items.length; i++) {
            inv.setItem(i, items[i]);
        }
        // The decoded list holds only the filled slots, in slot order. For the first test's six
        // arguments with two nulls it has four entries.
        List<ItemStack> back = BUtill.stringToInventory(BUtill.inventoryToString(inv));
        int n = 0;
        for (ItemStack item : items) {
            if (item != null) {
                // The type name is the failure message, so a mismatch names the item that changed.
                assertEquals(item.getType().name(), item, back.get(n++));
            }
        }
        // n ends as the count of non-null inputs, so an equal size means no extra items were
        // decoded.
        assertEquals(n, back.size());
    }

    @Test
    public void enchantCodesRoundTripForEveryEnchantment() throws Exception {
        Map<Enchantment, Integer> all = new LinkedHashMap<Enchantment, Integer>();
        // Collects every public field of type Enchantment by reflection, so a new constant would
        // change the count checked below.
        for (Field f : Enchantment.class.getFields()) {
            if (f.getType() == Enchantment.class) {
                // Levels cycle from 1 to 9 by insertion index: the first enchantment gets 1, the
                // ninth gets 9 and the tenth gets 1 again.
                all.put((Enchantment) f.get(null), all.size() % 9 + 1);
            }
        }
        assertEquals(24, all.size());
        // Map equality ignores order, so this checks the codes and levels but not their sequence.
        assertEquals(all, BUtill.translateEnchantCode(BUtill.enchantmentsToString(all)));
        Map<Enchantment, Integer> fishing = new LinkedHashMap<Enchantment, Integer>();
        fishing.put(Enchantment.LUCK, 3);
        fishing.put(Enchantment.LURE, 2);
        // Each entry is three letters, then the level, then a trailing semicolon.
        assertEquals("LCK3;LRE2;", BUtill.enchantmentsToString(fishing));
        assertEquals(fishing, BUtill.translateEnchantCode("LCK3;LRE2;"));
        // a single code needs no ";"
        assertEquals(Collections.singletonMap(Enchantment.DURABILITY, 3), BUtill.translateEnchantCode("DUR3"));
    }

    @Test
    public void locationRoundTripsWithAndWithoutDecimals() throws Exception {
        Host host = new Host();
        Location loc = new Location(host.server.getWorld(), 10.7, 64.2, -2.5, 90.5f, -12.25f);
        String dec = BUtill.locationToString(loc);
        // Coordinates are floored, so 10.7, 64.2 and -2.5 become 10, 64 and -3, while yaw and
        // pitch keep their decimals.
        assertEquals("world,;10,;64,;-3,;90.5,;-12.25", dec);
        // The one-argument form gives the same text as passing true.
        assertEquals(dec, BUtill.locationToString(loc, true));
        assertEquals(90.5f, BUtill.getYaw(dec), 0f);
        assertEquals(-12.25f, BUtill.getPitch(dec), 0f);
        String whole = BUtill.locationToString(loc, false);
        // With false, yaw and pitch lose their fraction too: 90.5 gives 90 and -12.25 gives -12.
        assertEquals("world,;10,;64,;-3,;90,;-12", whole);
        assertEquals(90f, BUtill.getYaw(whole), 0f);
        assertEquals(-12f, BUtill.getPitch(whole), 0f);
        for (String s : new String[] {dec, whole}) {
            // Both strings decode to the same world object and the floored coordinates.
            Location back = BUtill.stringToLocation(s);
            assertSame(host.server.getWorld(), back.getWorld());
            assertEquals(10, back.getX(), 0);
            assertEquals(64, back.getY(), 0);
            assertEquals(-3, back.getZ(), 0);
        }
        // A null location, or one without a world, encodes to null. A non-numeric part such as x
        // makes decoding return null.
        assertNull(BUtill.locationToString(null));
        assertNull(BUtill.locationToString(new Location(null, 1, 2, 3)));
        assertNull(BUtill.stringToLocation("world,;x,;1,;2"));
    }

    @Test
    public void addItemStacksFillsTheSameInventory() {
        Inventory inv = Bukkit.createInventory(null, 9, "x");
        inv.setItem(0, new ItemStack(Material.DIRT, 60));
        // addItemStacks returns the inventory it was given. The 10 dirt top slot 0 up from 60 to
        // 64, the other 6 go to slot 1, and the emeralds go to slot 2.
        assertSame(inv, BUtill.addItemStacks(inv, new ItemStack[] {new ItemStack(Material.DIRT, 10), new ItemStack(Material.EMERALD, 2)}));
        assertEquals(new ItemStack(Material.DIRT, 64), inv.getItem(0));
        assertEquals(new ItemStack(Material.DIRT, 6), inv.getItem(1));
        assertEquals(new ItemStack(Material.EMERALD, 2), inv.getItem(2));
    }

    @Test
    public void inventoryBase64CodecsRoundTrip() throws Exception {
        Inventory inv = Bukkit.createInventory(null, 9, "x");
        inv.setItem(0, new ItemStack(Material.WOOL, 7, (short) 14));
        inv.setItem(4, new ItemStack(Material.DIAMOND_SWORD, 1, (short) 300));
        // invtentoryToBase64 is called on an instance, unlike the static codecs.
        String text = new BUtill().invtentoryToBase64(inv);
        assertNotNull(text);
        // The Base64 text decodes to a Java-serialized object equal to inventoryToString of the
        // same inventory, so this codec wraps the plain text format.
        Object back = new ObjectInputStream(new ByteArrayInputStream(Base64Coder.decode(text))).readObject();
        assertEquals(BUtill.inventoryToString(inv), back);

        // Unlike stringToInventory, TokenShop's pair keeps the inventory size and every slot,
        // empty ones included.
        Inventory read = TokenShop.fromBase64(TokenShop.toBase64(inv));
        assertEquals(9, read.getSize());
        for (int i = 0; i < 9; i++) {
            assertEquals("slot " + i, inv.getItem(i), read.getItem(i));
        }
    }
}
