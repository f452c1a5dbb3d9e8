// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Material;

/** Stand-in of the Paper server's PlayerInventory: 36 slots, the first one held in the main hand. */
public class PlayerInventory {

    private final ItemStack[] contents = new ItemStack[36];

    public ItemStack[] getContents() {
        return contents.clone();
    }

    public ItemStack getItemInMainHand() {
        return contents[0] != null ? contents[0] : new ItemStack(Material.AIR, 0);
    }

    public void setItemInMainHand(ItemStack item) {
        contents[0] = item;
    }

    public void clear() {
        Arrays.fill(contents, null);
    }
}
