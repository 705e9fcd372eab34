/* Stand-in for Bukkit's SkullMeta (TokenShop's stand-in host): a skull's owner. */
package org.bukkit.inventory.meta;

public class SkullMeta extends ItemMeta {

    private String owner;

    public boolean hasOwner() {
        return owner != null && !owner.isEmpty();
    }

    public String getOwner() {
        return owner;
    }

    public boolean setOwner(String owner) {
        this.owner = owner;
        // Always true; Bukkit returns false for names over sixteen characters.
        return true;
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && !hasOwner();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && eq(owner, ((SkullMeta) o).owner);
    }
}
