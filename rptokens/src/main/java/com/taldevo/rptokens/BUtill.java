/*
 * Converts Bukkit inventories and item stacks to a delimited text form and back, and does the same
 * for locations. inventoryToString writes one record per filled slot. It uses enchantmentsToString
 * for the enchant field and nbt for type-specific data. stringToInventory splits that text and
 * rebuilds each stack through translateEnchantCode and addNBT, so writer and reader must agree on
 * every marker and separator. Locations use ",;" between fields, and yaw and pitch are read back
 * by separate methods.
 */
package com.taldevo.rptokens;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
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
import org.bukkit.potion.Potion;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.yaml.snakeyaml.external.biz.base64Coder.Base64Coder;

/**
 * All helpers are static except the Base64 pair, which need an instance of this class.
 */
public class BUtill {
	/**
	 * Builds one record per filled slot as TYPE%NAME%AMOUNT%DATA%DURABILITY%LORE%ENCHANTS#NBT and
	 * joins records with "@". No slot index is stored, so empty slots leave no trace in the text.
	 */
	public static String inventoryToString(Inventory inv) {
		String s = "";
		for (int i=0; i < inv.getSize(); i++) {
			ItemStack item = inv.getItem(i);
			// skip blank slots
			if (item == null || item.getType() == null) {
				continue;
			}
			// The material name opens the record; stringToInventory splits records only where an
			// "@" is followed by such an uppercase name and a "%".
			s += item.getType().name()+"%";
			if (item.hasItemMeta()) {
				if (item.getItemMeta().hasDisplayName()) {
					// Example: a stack of 3 stone named Rock with no lore or enchants gives
					// "STONE%Rock%3%STONE(0)%0%NL%NE#NBT_".
					s += item.getItemMeta().getDisplayName()+"%"+item.getAmount()+"%"+item.getData()+"%"+item.getDurability()+"%";
				} else {
					// NN marks a missing display name; the reader leaves the name unset when it
					// sees it.
					s += "NN"+"%"+item.getAmount()+"%"+item.getData()+"%"+item.getDurability()+"%";
				}
				// lore section
				if (item.getItemMeta().hasLore()) {
					for (String l : item.getItemMeta().getLore()) {
						// Every lore line, the last included, is followed by "~~", so lines a and
						// b give "a~~b~~", and the reader's split drops the trailing empty piece.
						s += l +"~~";
					}
					s+="%";
				} else {
					s+="NL"+"%";
				}
				
				// check enchantments
				if (item.getItemMeta().hasEnchants()) {
					// enchantmentsToString ends every entry with ";", so this field looks like
					// "DUR3;DMA5;" before the "#".
					s+= enchantmentsToString(item.getItemMeta().getEnchants())+"#";
				} else {
					s+="NE"+"#";
				}
			} else {
				// Items without meta still get all seven fields, using the NN, NL and NE markers,
				// so the reader can index every record the same way.
				s += "NN"+"%"+item.getAmount()+"%"+item.getData()+"%"+item.getDurability()+"%"+"NL"+"%"+"NE#";
			}
			// nbt is called for every item; for types it doesn't handle it returns just "NBT_".
			s+= nbt(item);
			// The "@" is left off only after the last slot, not after the last filled slot, so an
			// empty final slot leaves a trailing "@" that the reader's end-of-input lookahead
			// absorbs.
			if (i != inv.getSize()-1) {
				s += "@";
			}
		}
		return s;
	}
	
	/**
	 * Serializes the text form as a Java String object and Base64-encodes it, returning null if
	 * writing fails. The result is not the plain text form, so it can't be passed to
	 * stringToInventory as is.
	 */
	public String invtentoryToBase64(Inventory inv) {
		try {
			return toString(inventoryToString(inv));
		} catch (IOException ex) {
			return null;
		}
	}
	
	/**
	 * Writes the object with Java serialization into memory and returns those bytes as Base64
	 * text.
	 */
	private String toString( Serializable o ) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream( baos );
        oos.writeObject( o );
        // Closing flushes the object stream, so the byte array holds the complete stream before it
        // is encoded.
        oos.close();
        return new String(Base64Coder.encode( baos.toByteArray())) ;
    }
	
	/**
	 * Parses an enchant field such as "DUR3;DMA5;" into a map of enchantment to level. Each entry
	 * is a three-letter code with the level as the single character after it, so "DUR3" maps
	 * DURABILITY to 3. Entries matching no code add nothing, and a non-digit at index 3 makes
	 * Integer.parseInt throw, uncaught here.
	 */
	public static Map<Enchantment, Integer> translateEnchantCode(String eCode) {
		
		Map<Enchantment, Integer> enchantMap = new HashMap<Enchantment, Integer>();
		// Without ";" the whole code is one entry; with it, split drops the empty piece after the
		// final ";".
		String[] enchants = new String[]{eCode};
		if (eCode.contains(";")) {
			enchants = eCode.split(";");
		}
	
	for (String s : enchants) {
		// Codes are found with contains, not startsWith, and every check runs, so each entry is
		// tested against all codes in turn.
		if (s.contains("ARD")) {
			char c = s.charAt(3);
			int level = Integer.parseInt(Character.toString(c));
			enchantMap.put(Enchantment.ARROW_DAMAGE, level);
			}
		if (s.contains("ARF")) {

			char c = s.charAt(3);
			int level = Integer.parseInt(Character.toString(c));
			enchantMap.put(Enchantment.ARROW_FIRE, level);
			}
		if (s.contains("ARI")) {
			char c = s.charAt(3);
			int level = Integer.parseInt(Character.toString(c));
			enchantMap.put(Enchantment.ARROW_INFINITE, level);
			}
		if (s.contains("ARK")) {
			char c = s.charAt(3);
			int level = Integer.parseInt(Character.toString(c));
			enchantMap.put(Enchantment.ARROW_KNOCKBACK, level);
	
		}
		if (s.contains("DMA")) {
			char c = s.charAt(3);
			int level = Integer.parseInt(Character.toString(c));
			enchantMap.put(Enchantment.DAMAGE_ALL, level);	
		}
		if (s.contains("DAR")) {
			char c = s.charAt(3);
			int level = Integer.parseInt(Character.toString(c));
			enchantMap.put(Enchantment.DAMAGE_ARTHROPODS, level);	
		}
		if (s.contains("DUD")) {
			char c = s.charAt(3);
			int level = Integer.parseInt(Character.toString(c));
			enchantMap.put(Enchantment.DAMAGE_UNDEAD, level);	
		}
		if (s.contains("DGS")) {
			char c = s.charAt(3);
			int level = Integer.parseInt(Character.toString(c));
			enchantMap.put(Enchantment.DIG_SPEED, level);	
		}
		if (s.contains("DUR")) {
			char c = s.charAt(3);
			int level = Integer.parseInt(Character.toString(c));
			enchantMap.put(Enchantment.DURABILITY, level);	
		}
		if (s.contains("FIA")) {
			char c = s.charAt(3);
			int level = Integer.parseInt(Character.toString(c));
			enchantMap.put(Enchantment.FIRE_ASPECT, level);	
		}
		if (s.contains("KKB")) {
			char c = s.charAt(3);
			int level = Integer.parseInt(Character.toString(c));
			enchantMap.put(Enchantment.KNOCKBACK, level);	
		}
		if (s.contains("LBB")) {
			char c = s.charAt(3);
			int level = Integer.parseInt(Character.toString(c));
			enchantMap.put(Enchantment.LOOT_BONUS_BLOCKS, level);	
		}
		if (s.contains("LBM")) {
			char c = s.charAt(3);
			int level = Integer.parseInt(Character.toString(c));
			enchantMap.put(Enchantment.LOOT_BONUS_MOBS, level);	
		}
		if (s.contains("OXY")) {
			char c = s.charAt(3);
			int level = Integer.parseInt(Character.toString(c));
			enchantMap.put(Enchantment.OXYGEN, level);
		}
		if (s.contains("PRE")) {
			char c = s.charAt(3);
			int level = Integer.parseInt(Character.toString(c));
			enchantMap.put(Enchantment.PROTECTION_ENVIRONMENTAL, level);
		}
		if (s.contains("PEX")) {
			char c = s.charAt(3);
			int level = Integer.parseInt(Character.toString(c));
			enchantMap.put(Enchantment.PROTECTION_EXPLOSIONS, level);
		}
		if (s.contains("PRF")) {
			char c = s.charAt(3);
			int level = Integer.parseInt(Character.toString(c));
			enchantMap.put(Enchantment.PROTECTION_FALL, level);
		}
		if (s.contains("PFI")) {
			char c = s.charAt(3);
			int level = Integer.parseInt(Character.toString(c));
			enchantMap.put(Enchantment.PROTECTION_FIRE, level);
		}
		if (s.contains("PRP")) {
			char c = s.charAt(3);
			int level = Integer.parseInt(Character.toString(c));
			enchantMap.put(Enchantment.PROTECTION_PROJECTILE, level);
		}
		if (s.contains("SKT")) {
			char c = s.charAt(3);
			int level = Integer.parseInt(Character.toString(c));
			enchantMap.put(Enchantment.SILK_TOUCH, level);
		}
		if (s.contains("TRN")) {
			char c = s.charAt(3);
			int level = Integer.parseInt(Character.toString(c));
			enchantMap.put(Enchantment.THORNS, level);
		}
		if (s.contains("WRW")) {
			char c = s.charAt(3);
			int level = Integer.parseInt(Character.toString(c));
			enchantMap.put(Enchantment.WATER_WORKER, level);
		}
		if (s.contains("LCK")) {
			char c = s.charAt(3);
			int level = Integer.parseInt(Character.toString(c));
			enchantMap.put(Enchantment.LUCK, level);
		}
		if (s.contains("LRE")) {
			char c = s.charAt(3);
			int level = Integer.parseInt(Character.toString(c));
			enchantMap.put(Enchantment.LURE, level);
			}
		}
	return enchantMap;
	}
	
	/**
	 * Turns an enchantment map into the entries translateEnchantCode reads: a three-letter code,
	 * the level, then ";", so {DURABILITY=3} gives "DUR3;". Matching is by enchantment name,
	 * case-insensitive, and enchantments not listed here add nothing to the text.
	 */
	public static String enchantmentsToString(Map<Enchantment, Integer> enchants) {
		String enchantcode = "";
		for (Enchantment ent : enchants.keySet()) {
		if (ent.getName().equalsIgnoreCase(Enchantment.ARROW_DAMAGE.getName())) enchantcode += "ARD"+enchants.get(ent)+";";
		if (ent.getName().equalsIgnoreCase(Enchantment.ARROW_FIRE.getName())) enchantcode += "ARF"+enchants.get(ent)+";";
		if (ent.getName().equalsIgnoreCase(Enchantment.ARROW_INFINITE.getName())) enchantcode += "ARI"+enchants.get(ent)+";";
		if (ent.getName().equalsIgnoreCase(Enchantment.ARROW_KNOCKBACK.getName())) enchantcode += "ARK"+enchants.get(ent)+";";
		if (ent.getName().equalsIgnoreCase(Enchantment.DAMAGE_ALL.getName())) enchantcode += "DMA"+enchants.get(ent)+";";
		if (ent.getName().equalsIgnoreCase(Enchantment.DAMAGE_ARTHROPODS.getName())) enchantcode += "DAR"+enchants.get(ent)+";";
		if (ent.getName().equalsIgnoreCase(Enchantment.DAMAGE_UNDEAD.getName())) enchantcode +="DUD"+enchants.get(ent)+";";
		if (ent.getName().equalsIgnoreCase(Enchantment.DIG_SPEED.getName())) enchantcode +="DGS"+enchants.get(ent)+";";
		if (ent.getName().equalsIgnoreCase(Enchantment.DURABILITY.getName())) enchantcode +="DUR"+enchants.get(ent)+";";
		if (ent.getName().equalsIgnoreCase(Enchantment.FIRE_ASPECT.getName())) enchantcode +="FIA"+enchants.get(ent)+";";
		if (ent.getName().equalsIgnoreCase(Enchantment.KNOCKBACK.getName())) enchantcode +="KKB"+enchants.get(ent)+";";
		if (ent.getName().equalsIgnoreCase(Enchantment.LOOT_BONUS_BLOCKS.getName())) enchantcode +="LBB"+enchants.get(ent)+";";
		if (ent.getName().equalsIgnoreCase(Enchantment.LOOT_BONUS_MOBS.getName())) enchantcode +="LBM"+enchants.get(ent)+";";
		if (ent.getName().equalsIgnoreCase(Enchantment.OXYGEN.getName())) enchantcode += "OXY"+enchants.get(ent)+";";
		if (ent.getName().equalsIgnoreCase(Enchantment.PROTECTION_ENVIRONMENTAL.getName())) enchantcode += "PRE"+enchants.get(ent)+";";
		if (ent.getName().equalsIgnoreCase(Enchantment.PROTECTION_EXPLOSIONS.getName())) enchantcode += "PEX"+enchants.get(ent)+";";
		if (ent.getName().equalsIgnoreCase(Enchantment.PROTECTION_FALL.getName())) enchantcode += "PRF"+enchants.get(ent)+";";
		if (ent.getName().equalsIgnoreCase(Enchantment.PROTECTION_FIRE.getName())) enchantcode += "PFI"+enchants.get(ent)+";";
		if (ent.getName().equalsIgnoreCase(Enchantment.PROTECTION_PROJECTILE.getName())) enchantcode += "PRP"+enchants.get(ent)+";";
		if (ent.getName().equalsIgnoreCase(Enchantment.SILK_TOUCH.getName())) enchantcode += "SKT"+enchants.get(ent)+";";
		if (ent.getName().equalsIgnoreCase(Enchantment.THORNS.getName())) enchantcode += "TRN"+enchants.get(ent)+";";
		if (ent.getName().equalsIgnoreCase(Enchantment.WATER_WORKER.getName())) enchantcode += "WRW"+enchants.get(ent)+";";
		if (ent.getName().equalsIgnoreCase(Enchantment.LUCK.getName())) enchantcode += "LCK"+enchants.get(ent)+";";
		if (ent.getName().equalsIgnoreCase(Enchantment.LURE.getName())) enchantcode += "LRE"+enchants.get(ent)+";";
		}
		return enchantcode;
	}
	
	// NBT tags
	public static String nbt(ItemStack item) {
		// The "NBT_" prefix is always written and addNBT removes it first. Type sections follow
		// only for fireworks, skulls, potions, written books and the four leather armor pieces.
		String s = "NBT_";
		if (item.getType() == Material.FIREWORK) {
			if (item.getItemMeta() instanceof FireworkMeta) {
				FireworkMeta f = (FireworkMeta) item.getItemMeta();
				// Each effect is TYPE&flicker&trail&colors&fades~, with flags as 1 or 0 and colors
				// as r:g:b% lists; a red ball with trail and no fade gives
				// "BALL&0&1&255:0:0%&NF&~".
				s += "FW-";
				for (FireworkEffect ef : f.getEffects()) {
					s+= ef.getType().name()+"&";
					if (ef.hasFlicker()) {
						s+="1&";
					} else {
						s+="0&";
					}
					if (ef.hasTrail()) {
						s+="1&";
					} else {
						s+="0&";
					}
					if (ef.getColors().size() > 0) {
						for (Color c : ef.getColors()) {
							s+=c.getRed()+":"+c.getGreen()+":"+c.getBlue()+"%";
						}
						s+="&";
					} else {
						s+="NC&";
					}
					if (ef.getFadeColors().size() > 0) {
						for (Color c : ef.getFadeColors()) {
							s+=c.getRed()+":"+c.getGreen()+":"+c.getBlue()+"%";
						}
						s+="&";
					} else {
						s+="NF&";
					}
					s +="~";
				}
			}
		}
		if (item.getType() == Material.SKULL_ITEM) {
			if (item.getItemMeta() instanceof SkullMeta) {
				SkullMeta f = (SkullMeta) item.getItemMeta();
				// The owner name sits in brackets, or NO when the skull has none; addNBT strips
				// the prefix and brackets to get it back.
				s+= "SK-[";
				if (!f.hasOwner()) {
					s+="NO]";
				} else {
					s+=f.getOwner()+"]";
			}
		}
	}
		if (item.getType() == Material.POTION) {
			if (item.getItemMeta() instanceof PotionMeta) {
				PotionMeta f = (PotionMeta) item.getItemMeta();
				Potion pot = Potion.fromItemStack(item);
				// Writes splash flag, extended flag and level, then "%" and the custom effects or
				// NE, inside brackets, e.g. "PM-[0&1&2%{SPEED&0&1&600&0}]".
				s+="PM-[";

				if (pot.isSplash()) {
					s+="1&";
				} else {
					s+="0&";
				}
				if (pot.hasExtendedDuration()) {
					s+="1&";
				} else {
					s+="0&";
				}
				s+=pot.getLevel()+"%";
				if (f.hasCustomEffects()) {
					for (PotionEffect ef : f.getCustomEffects()) {
						// Each effect is "{name&instant&amplifier&duration&ambient}". The reader
						// uses amplifier and duration by position and ignores the instant flag.
						s+="{"+ef.getType().getName()+"&";
						if (ef.getType().isInstant()) {
							s+="1&";
						} else {
							s+="0&";
						}
						s+= ef.getAmplifier()+"&";
						s+= ef.getDuration()+"&";
						if (ef.isAmbient()) {
							s+="1}";
						} else {
							s+="0}";
						}
					}
				} else {
					s+="NE";
				}
				s+="]";
			}
		}
		if (item.getType() == Material.WRITTEN_BOOK) {
			if (item.getItemMeta() instanceof BookMeta) {
				BookMeta f = (BookMeta) item.getItemMeta();
				// Author ends with "&&" and title with "%"; pages follow as number~~text joined by
				// "ô". Only the no-pages case writes a closing "]", and addNBT strips every
				// bracket before parsing, so both forms read the same.
				s+="BM-[";
				if (f.hasAuthor()) {
					s+= f.getAuthor()+"&&";
				} else {
					s+="NA&&";
				}
				if (f.hasTitle()) {
					s+= f.getTitle()+"%";
				} else {
					s+="NT%";
				}
				if (f.hasPages()) {
					// BookMeta pages are numbered from 1, so the loop runs from 1 to
					// getPageCount() and leaves "ô" off the last page.
					for (int i=1; i<= f.getPageCount(); i++) {
						if (i == f.getPageCount()) {
							s+= i+"~~"+f.getPage(i);
						} else {
							s+= i+"~~"+f.getPage(i)+"ô";
						}
					}
				} else {
					s+="NP]";
				}
			}
		}
		if (item.getType() == Material.LEATHER_BOOTS) {
			if (item.getItemMeta() instanceof LeatherArmorMeta) {
				LeatherArmorMeta f = (LeatherArmorMeta) item.getItemMeta();
				// Leather color is stored as r:g:b in brackets, e.g. "LA-[160:101:64]"; the same
				// block repeats for each of the four leather pieces.
				s+="LA-[";
				s+= f.getColor().getRed()+":"+f.getColor().getGreen()+":"+f.getColor().getBlue()+"]";
			}
		}
		if (item.getType() == Material.LEATHER_CHESTPLATE) {
			if (item.getItemMeta() instanceof LeatherArmorMeta) {
				LeatherArmorMeta f = (LeatherArmorMeta) item.getItemMeta();
				s+="LA-[";
				s+= f.getColor().getRed()+":"+f.getColor().getGreen()+":"+f.getColor().getBlue()+"]";
			}
		}
		if (item.getType() == Material.LEATHER_HELMET) {
			if (item.getItemMeta() instanceof LeatherArmorMeta) {
				LeatherArmorMeta f = (LeatherArmorMeta) item.getItemMeta();
				s+="LA-[";
				s+= f.getColor().getRed()+":"+f.getColor().getGreen()+":"+f.getColor().getBlue()+"]";
			}
		}
		if (item.getType() == Material.LEATHER_LEGGINGS) {
			if (item.getItemMeta() instanceof LeatherArmorMeta) {
				LeatherArmorMeta f = (LeatherArmorMeta) item.getItemMeta();
				s+="LA-[";
				s+= f.getColor().getRed()+":"+f.getColor().getGreen()+":"+f.getColor().getBlue()+"]";
			}
		}
		return s;
	}
	
	// reverse operation of inventoryToString()
	@SuppressWarnings("deprecation")
	public static ArrayList<ItemStack> stringToInventory(String inv) {
		// Returns items in the written order, not in their original slots. An empty input string
		// gives an empty list. Items are split only at an "@" that starts the next "TYPE%", and
		// the NBT part at the "#" before "NBT_", so book pages may hold "@" and "#".
		ArrayList<ItemStack> items = new ArrayList<ItemStack>();
		// Without the isEmpty guard, splitting "" would yield one empty record and the field
		// indexing below would fail.
		String[] parts = inv.isEmpty() ? new String[0] : inv.split("@(?=[A-Z0-9_]+%|$)");
	
		for (String s : parts) {
			// nbtdat[1] is the NBT part, still carrying its "NBT_" prefix, which addNBT removes.
			String[] nbtdat = s.split("#(?=NBT_)");
			// Fields by index: 0 type, 1 name or NN, 2 amount, 3 data text, 4 durability, 5 lore
			// or NL, 6 enchants or NE.
			String[]data = nbtdat[0].split("%");
			// "STONE(0)" yields "0", which the constructor receives as the damage value. Words
			// after the bracket, as in "WOOD_STAIRS(0) facing WEST", are left out.
			String dataByte = data[3].split("\\(")[1].split("\\)")[0];
			// Material.getMaterial takes the exact enum name written by inventoryToString.
			ItemStack item = new ItemStack(Material.getMaterial(data[0]), Integer.parseInt(data[2]), (short) Byte.valueOf(dataByte));
			// Durability is set after construction, so the written durability replaces the damage
			// value taken from the data text.
			item.setDurability(Short.parseShort(data[4]));
			ItemMeta meta = item.getItemMeta();
			// Name, lore and enchants are set only when the field is not its N marker; the markers
			// compare case-insensitively.
			if (!data[1].equalsIgnoreCase("NN")) meta.setDisplayName(data[1]);
			if (!data[5].equalsIgnoreCase("NL")) {
				List<String> lore = new ArrayList<String>();
				// Lore written by inventoryToString always contains "~~" since each line gets one;
				// the else branch covers a single line without it.
				if (data[5].contains("~~")) {
					String[] l = data[5].split("~~");
					try {
						for (String z : l) {
							lore.add(z);
						}
					} catch (Exception ex) {};
				} else {
					lore.add(data[5]);
				}
				meta.setLore(lore);
			}
			item.setItemMeta(meta);
			if (!data[6].equalsIgnoreCase("NE")) item.addEnchantments(translateEnchantCode(data[6]));
			// addNBT receives the item after meta and enchants are set and returns it with any
			// type-specific meta applied.
			item = addNBT(item, nbtdat[1]);
			items.add(item);
		}
		return items;
	}
	
	/**
	 * Adds each stack with Inventory.addItem, which merges into partial stacks and fills free
	 * slots rather than fixed indexes, and returns the same inventory passed in.
	 */
	public static Inventory addItemStacks(Inventory inv, ItemStack[] items) {
		for (ItemStack item : items) {
			inv.addItem(item);
		}
		return inv;
	}
	
	
	/**
	 * Applies the NBT part written by nbt back onto an item of the same type. Each branch strips
	 * its own prefix and brackets, then parses by position; for any other type the string is
	 * ignored and the item is returned unchanged.
	 */
	public static ItemStack addNBT(ItemStack item, String s) {
		s = s.replace("NBT_", "");
		if (item.getType() == Material.FIREWORK) {
			s = s.replace("FW-", "");
			FireworkMeta f = (FireworkMeta) item.getItemMeta();
			try {
				// Effects end with "~", so split gives one piece per effect. With no effects the
				// string is empty, FireworkEffect.Type.valueOf throws on the blank type, and the
				// outer catch skips straight to setItemMeta.
				String[] effects = s.split("~");
				for (String z : effects) {
					String[] data = z.split("&");
					FireworkEffect.Builder builder = FireworkEffect.builder();
					builder.with(FireworkEffect.Type.valueOf(data[0]));
					if (data[1].equalsIgnoreCase("1")) builder.withFlicker();
					if (data[2].equalsIgnoreCase("1")) builder.withTrail();
					if (!data[3].equalsIgnoreCase("NC")) {
						try {
							// A list such as "255:0:0%" splits at "%" into single r:g:b entries;
							// the trailing empty piece is dropped by split.
							for (String c : data[3].split("%")) {
								String[] rgb = c.split(":");
								builder.withColor(Color.fromRGB(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2])));
							}
						} catch (Exception ex) {};
					}
					if (!data[4].equalsIgnoreCase("NF")) {
						try {
							for (String c : data[4].split("%")) {
								String[] rgb = c.split(":");
								builder.withFade(Color.fromRGB(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2])));
							}
						} catch (Exception ex) {};
					}
					// Each effect is added before the next is parsed, so effects already built are
					// kept if a later one fails.
					f.addEffect(builder.build());
				}
			} catch (Exception ex) {};
			item.setItemMeta(f);
		}
		if (item.getType() == Material.SKULL_ITEM) {
			// After stripping, s is the owner name, or NO for a skull written without one.
			s = s.replace("SK-", "").replace("[", "").replace("]", "");
			if (!s.equalsIgnoreCase("NO")) {
				SkullMeta f= (SkullMeta) item.getItemMeta();
				f.setOwner(s);
				item.setItemMeta(f);
			}
		}
		if (item.getType() == Material.POTION) {
			s= s.replace("PM-", "").replace("[", "").replace("]", "");
			PotionMeta f = (PotionMeta) item.getItemMeta();
			Potion pot = Potion.fromItemStack(item);
			// The part before the first "%" holds splash flag, extended flag and level in that
			// order; "0&1&2" gives 0, 1 and 2.
			String[] pdata = s.split("%")[0].split("&");
			pot.setSplash(pdata[0].equalsIgnoreCase("1"));
			// Instant potions (healing, harming) can't be extended, and their flag is always "0".
			if (pdata[1].equalsIgnoreCase("1")) pot.setHasExtendedDuration(true);
			pot.setLevel(Integer.parseInt(pdata[2]));
			// Effects are split at "}" and the "{" removed, so "{SPEED&0&1&600&0}" gives type
			// SPEED, amplifier 1, duration 600 ticks and not ambient.
			if (!s.split("%")[1].startsWith("NE")) {
				try {
					for (String z : s.split("%")[1].split("}")) {
						z = z.replace("{", "");
						String[] data = z.split("&");
						PotionEffect ef = new PotionEffect(PotionEffectType.getByName(data[0]), Integer.parseInt(data[3]), Integer.parseInt(data[2]), data[4].equalsIgnoreCase("1"));
						// The true argument lets this effect replace an existing custom effect of
						// the same type.
						f.addCustomEffect(ef, true);
					}
				} catch (Exception ex) {};
			}
			item.setItemMeta(f);
		}
		if (item.getType() == Material.WRITTEN_BOOK) {
			s= s.replace("BM-", "").replace("[", "").replace("]", "");
			BookMeta f = (BookMeta) item.getItemMeta();
			// The header before the first "%" splits at "&&" into author and title, each possibly
			// the NA or NT marker.
			String[] data = s.split("%")[0].split("&&");
			if (!data[0].equalsIgnoreCase("NA")) f.setAuthor(data[0]);
			if (!data[1].equalsIgnoreCase("NT")) f.setTitle(data[1]);
			if (!s.split("%", 2)[1].equalsIgnoreCase("NP")) {
				// Page numbers before "~~" are ignored. Pages are re-added in split order. Only the
				// first "%" ends the title, so pages may hold "%".
				for (String z : s.split("%", 2)[1].split("ô")) {
					// For a page written as "2~~Hello", info[1] is "Hello".
					String[] info = z.split("~~");
					f.addPage(info[1]);
				}
			}
			item.setItemMeta(f);
		}
		if (item.getType() == Material.LEATHER_BOOTS) {
			LeatherArmorMeta f = (LeatherArmorMeta) item.getItemMeta();
			s= s.replace("LA-", "").replace("[", "").replace("]", "");
			// For "LA-[160:101:64]" the stripped text is "160:101:64", split into red, green and
			// blue.
			String[] color =s.split(":");
			f.setColor(Color.fromRGB(Integer.parseInt(color[0]), Integer.parseInt(color[1]), Integer.parseInt(color[2])));
			item.setItemMeta(f);
		}
		if (item.getType() == Material.LEATHER_CHESTPLATE) {
			LeatherArmorMeta f = (LeatherArmorMeta) item.getItemMeta();
			s= s.replace("LA-", "").replace("[", "").replace("]", "");
			String[] color =s.split(":");
			f.setColor(Color.fromRGB(Integer.parseInt(color[0]), Integer.parseInt(color[1]), Integer.parseInt(color[2])));
			item.setItemMeta(f);
		}
		if (item.getType() == Material.LEATHER_HELMET) {
			LeatherArmorMeta f = (LeatherArmorMeta) item.getItemMeta();
			s= s.replace("LA-", "").replace("[", "").replace("]", "");
			String[] color =s.split(":");
			f.setColor(Color.fromRGB(Integer.parseInt(color[0]), Integer.parseInt(color[1]), Integer.parseInt(color[2])));
			item.setItemMeta(f);
		}
		if (item.getType() == Material.LEATHER_LEGGINGS) {
			LeatherArmorMeta f = (LeatherArmorMeta) item.getItemMeta();
			s= s.replace("LA-", "").replace("[", "").replace("]", "");
			String[] color =s.split(":");
			f.setColor(Color.fromRGB(Integer.parseInt(color[0]), Integer.parseInt(color[1]), Integer.parseInt(color[2])));
			item.setItemMeta(f);
		}
		return item;
	}
	
	/**
	 * Delegates with dec true, so yaw and pitch keep their fractions.
	 */
	public static String locationToString(Location loc) {
		return locationToString(loc, true);
	}
	
	/**
	 * Writes world,;x,;y,;z,;yaw,;pitch using block coordinates and returns null when the location
	 * or its world is null. With dec false, yaw and pitch are cast to int, dropping the fraction
	 * toward zero, so a yaw of -90.7 becomes -90.
	 */
	public static String locationToString(Location loc, boolean dec) {
		if(loc == null || loc.getWorld() == null) return null;
		if(dec)
			return loc.getWorld().getName() + ",;" + loc.getBlockX() + ",;" + loc.getBlockY() + ",;" + loc.getBlockZ() + ",;" + loc.getYaw() + ",;" + loc.getPitch();
		else
			return loc.getWorld().getName() + ",;" + loc.getBlockX() + ",;" + loc.getBlockY() + ",;" + loc.getBlockZ() + ",;" + (int)loc.getYaw() + ",;" + (int)loc.getPitch();
	}
	
	/**
	 * Reads only the world name and three coordinates; yaw and pitch come from getYaw and getPitch
	 * on the same string. Any parse or index failure is printed and gives null.
	 */
	public static Location stringToLocation(String str) {
		try {
			final String[] split = str.split(",;");
			System.out.println("Location string recieved: " + str + ". Parts: " + split.length);
			// Coordinates were written as block values, so a location saved at x 10.6 comes back
			// at 10.0.
			return new Location(Bukkit.getServer().getWorld(split[0]), Double.parseDouble(split[1]), Double.parseDouble(split[2]), Double.parseDouble(split[3]));
		} catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Index 4 holds yaw as written by locationToString; a string with fewer parts throws here,
	 * since nothing catches it.
	 */
	public static float getYaw(String loc) {
		final String[] split = loc.split(",;");
		return Float.parseFloat(split[4]);
	}
	
	/**
	 * Pitch is at index 5; both the int and the float form written parse with Float.parseFloat.
	 */
	public static float getPitch(String loc) {
		final String[] split = loc.split(",;");
		return Float.parseFloat(split[5]);
	}
}
