// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.inventory;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/** Stand-in of the Paper server's ItemStack: a material, an amount and a meta with the display name. */
public class ItemStack {

    private final Material type;
    private final int amount;
    private final ItemMeta meta = new ItemMeta();

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public ItemMeta getItemMeta() {
        return meta;
    }

    @Override
    public String toString() {
        return amount + " " + type + (meta.hasDisplayName()
                ? " \"" + PlainTextComponentSerializer.plainText().serialize(meta.displayName()) + "\"" : "");
    }
}
