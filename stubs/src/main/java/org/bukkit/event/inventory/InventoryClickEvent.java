/* Stand-in for Bukkit's InventoryClickEvent (TokenShop's stand-in host): a click on a raw slot of
 * a screen, the open inventory above and the player's own below. */
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Cancellable {

    private final HumanEntity who;
    private final Inventory top;
    private final int rawSlot;
    private final boolean left;
    private final boolean right;
    private final boolean shift;

    public InventoryClickEvent(HumanEntity who, Inventory top, int rawSlot, boolean left, boolean right, boolean shift) {
        this.who = who;
        this.top = top;
        this.rawSlot = rawSlot;
        this.left = left;
        this.right = right;
        this.shift = shift;
    }

    public HumanEntity getWhoClicked() {
        return who;
    }

    public Inventory getInventory() {
        return top;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    /**
     * Every screen converts as a chest here, while Bukkit's view also remaps slots on the player's
     * own crafting screen. Past the top, offsets 0–26 give slots 9–35 and 27–35 give 0–8.
     */
    public int getSlot() {
        if (rawSlot < top.getSize()) {
            return rawSlot;
        }
        int slot = rawSlot - top.getSize();
        return slot >= 27 ? slot - 27 : slot + 9;
    }

    public ItemStack getCurrentItem() {
        return rawSlot < top.getSize() ? top.getItem(rawSlot) : who.getInventory().getItem(getSlot());
    }

    public boolean isLeftClick() {
        return left;
    }

    public boolean isRightClick() {
        return right;
    }

    public boolean isShiftClick() {
        return shift;
    }
}
