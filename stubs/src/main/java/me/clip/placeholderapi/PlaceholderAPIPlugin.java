// Stand-in of PlaceholderAPI, not the real one: see the README.
package me.clip.placeholderapi;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in of PlaceholderAPI's plugin: installed on the stand-in server so soft dependents find it. */
public final class PlaceholderAPIPlugin extends JavaPlugin {
}
