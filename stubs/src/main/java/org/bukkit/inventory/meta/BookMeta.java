/* Stand-in for Bukkit's BookMeta (TokenShop's stand-in host): a book's author, title and pages
 * (numbered from 1). */
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BookMeta extends ItemMeta {

    private String author;
    private String title;
    private List<String> pages = new ArrayList<String>();

    public boolean hasAuthor() {
        return author != null;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public boolean hasTitle() {
        return title != null;
    }

    public String getTitle() {
        return title;
    }

    public boolean setTitle(String title) {
        this.title = title;
        return true;
    }

    public boolean hasPages() {
        return !pages.isEmpty();
    }

    public int getPageCount() {
        return pages.size();
    }

    public String getPage(int page) {
        // A page outside 1 to the count throws IndexOutOfBoundsException here, where Bukkit throws
        // IllegalArgumentException.
        return pages.get(page - 1);
    }

    public void addPage(String... newPages) {
        // Stores pages as given, while CraftBukkit turns null pages into empty ones and cuts
        // over-long pages.
        pages.addAll(Arrays.asList(newPages));
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && author == null && title == null && pages.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o)) {
            return false;
        }
        BookMeta m = (BookMeta) o;
        return eq(author, m.author) && eq(title, m.title) && pages.equals(m.pages);
    }

    @Override
    public BookMeta clone() {
        BookMeta copy = (BookMeta) super.clone();
        copy.pages = new ArrayList<String>(pages);
        return copy;
    }
}
