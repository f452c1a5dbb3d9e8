// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.inventory.meta;

import net.kyori.adventure.text.Component;

/** Stand-in of the Paper server's ItemMeta: only the display name, as an anvil sets it. */
public class ItemMeta {

    private Component displayName;

    public boolean hasDisplayName() {
        return displayName != null;
    }

    public Component displayName() {
        return displayName;
    }

    public void displayName(Component displayName) {
        this.displayName = displayName;
    }
}
