// Stand-in of the Paper server, not the real one: see the README.
package org.bukkit.entity;

import com.destroystokyo.paper.profile.PlayerProfile;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.kyori.adventure.title.Title;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;

/**
 * Stand-in of the Paper server's Player. What reaches the player is printed as
 * {@code [login name] text}; a death respawns them at once, inventory kept.
 */
public class Player extends Entity implements CommandSender, OfflinePlayer, ProjectileSource {

    private static final PlainTextComponentSerializer PLAIN = PlainTextComponentSerializer.plainText();

    private final Server server;
    private final long firstPlayed = System.currentTimeMillis();
    private final PersistentDataContainer persistentData = new PersistentDataContainer();
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<PotionEffectType, Long> effectsUntilTick = new HashMap<>();
    private String loginName;
    private PlayerProfile profile;
    private Component displayName;
    private Component playerListName;
    private boolean op;
    private double health = 20;
    private boolean dead;
    private Player killer;

    public Player(Server server, UUID uuid, Location location) {
        super(uuid, location);
        this.server = server;
    }

    /** Stand-in: a new login under this profile, display and list names reset. */
    public void login(String loginName, PlayerProfile profile) {
        this.loginName = loginName;
        this.profile = profile;
        displayName = null;
        playerListName = null;
    }

    /** Stand-in: the name this player logged in with. */
    public String loginName() {
        return loginName;
    }

    /** Stand-in: takes the damage of the event, from the attacking player or from none. */
    public void damage(EntityDamageEvent event, Player attacker) {
        setLastDamageCause(event);
        killer = attacker;
        setHealth(Math.max(0, health - event.getDamage()));
    }

    @Override
    public String getName() {
        return profile.getName();
    }

    public PlayerProfile getPlayerProfile() {
        return profile;
    }

    @Override
    public Player getPlayer() {
        return isOnline() ? this : null;
    }

    public boolean isOnline() {
        return server.getPlayer(getUniqueId()) == this;
    }

    public long getFirstPlayed() {
        return firstPlayed;
    }

    @Override
    public void sendMessage(Component message) {
        server.print("[" + loginName + "] " + PLAIN.serialize(message));
    }

    @Override
    public void sendActionBar(Component message) {
        server.print("[" + loginName + "] action bar: " + PLAIN.serialize(message));
    }

    @Override
    public void showTitle(Title title) {
        server.print("[" + loginName + "] title: " + PLAIN.serialize(title.title()) + " / " + PLAIN.serialize(title.subtitle()));
    }

    /**
     * Only the sound is printed; the location, volume and pitch are ignored here, unlike Paper,
     * which plays it there at that volume and pitch.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.print("[" + loginName + "] sound: " + sound);
    }

    public Component displayName() {
        return displayName != null ? displayName : Component.text(getName());
    }

    public void displayName(Component name) {
        displayName = name;
    }

    public Component playerListName() {
        return playerListName != null ? playerListName : Component.text(getName());
    }

    public void playerListName(Component name) {
        playerListName = name;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** Stand-in: an op has every permission, anyone else none. */
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return persistentData;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public double getHealth() {
        return health;
    }

    /** At 0 the player dies (PlayerDeathEvent, its message printed) and respawns at once. */
    public void setHealth(double health) {
        // Any value is taken here, negative or above 20 alike, unlike Paper, which throws
        // IllegalArgumentException for health below 0 or above the maximum.
        this.health = health;
        if (health > 0 || dead) {
            return;
        }
        dead = true;
        PlayerDeathEvent event = new PlayerDeathEvent(this, Component.text(getName() + " died"));
        server.getPluginManager().callEvent(event);
        server.printLine(event.deathMessage());
        dead = false;
        killer = null;
        this.health = 20;
    }

    public boolean isDead() {
        return dead;
    }

    public Player getKiller() {
        return killer;
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effectsUntilTick.put(effect.getType(), server.getScheduler().currentTick() + effect.getDuration());
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        effectsUntilTick.remove(type);
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return effectsUntilTick.getOrDefault(type, 0L) > server.getScheduler().currentTick();
    }

    public boolean isBanned() {
        return server.getProfileBanList().reasonFor(getUniqueId()) != null;
    }

    public void ban(String reason, Date expires, String source) {
        server.getProfileBanList().addBan(new PlayerProfile(getUniqueId(), loginName), reason, expires, source);
    }

    public void kick(Component reason) {
        server.kick(this, reason, PlayerKickEvent.Cause.PLUGIN);
    }
}
