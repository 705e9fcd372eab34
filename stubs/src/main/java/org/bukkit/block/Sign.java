/* Stand-in for Bukkit's Sign state (TokenShop's stand-in host): four lines of text. */
package org.bukkit.block;

public class Sign extends BlockState {

    private final String[] lines;

    Sign(Block block) {
        super(block);
        lines = block.lines.clone();
    }

    public String getLine(int index) {
        return lines[index];
    }

    public void setLine(int index, String line) {
        lines[index] = line;
    }

    public String[] getLines() {
        return lines.clone();
    }

    @Override
    public boolean update() {
        block.lines = lines.clone();
        return true;
    }
}
