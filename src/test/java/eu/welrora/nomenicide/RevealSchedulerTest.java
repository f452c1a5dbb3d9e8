/*
 * Checks the scheduled reveal event. Each interval one masked player is shown by real name, glows
 * and is announced with a title and sound, and all of that is undone when the duration ends. The
 * event is skipped below the online minimum. A player who leaves during a reveal is banned if they
 * stay away past the grace or leave a second time, and their items are dropped and recorded as
 * forfeit.
 */
package eu.welrora.nomenicide;

import java.io.File;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

final class RevealSchedulerTest extends StandInTest {

    @Test
    void eachIntervalAMaskedPlayerIsRevealedForTheDuration() {
        // One-minute interval and duration, so 1200 ticks (60 seconds at 20 per second) reach each
        // step.
        console("nomenicide set reveal-event.interval-minutes 1");
        console("nomenicide set reveal-event.duration-minutes 1");
        Player alice = server.join("Alice");
        Player bob = server.join("Bob");
        server.tick(1200);

        assertPrinted("[!] An identity reveal has begun!");
        // Which player is picked is not fixed, so the revealed one is found by display name.
        Player revealed = plain(alice.displayName()).equals("Alice") ? alice : bob;
        // Both the display name and the tab-list name show the login name.
        assertEquals(revealed.loginName(), plain(revealed.displayName()));
        assertEquals(revealed.loginName(), plain(revealed.playerListName()));
        assertTrue(revealed.hasPotionEffect(PotionEffectType.GLOWING));
        assertPrinted("[Alice] title: IDENTITY REVEALED / " + revealed.loginName() + " is exposed!");
        // Every online player gets the title and the thunder sound.
        assertPrinted("[Bob] sound: ENTITY_LIGHTNING_BOLT_THUNDER");

        // No further reveal, so that the end is seen alone.
        console("nomenicide set reveal-event.enabled false");
        // After another minute the reveal's duration ends.
        server.tick(1200);
        assertPrinted("[!] The identity reveal has ended.");
        assertEquals("Player", plain(revealed.displayName()));
        assertFalse(revealed.hasPotionEffect(PotionEffectType.GLOWING));
    }

    @Test
    void noRevealWithFewerPlayersThanMinOnline() {
        console("nomenicide set reveal-event.interval-minutes 1");
        // A lone player is below the minimum number of players online, so no reveal starts.
        server.join("Alice");
        server.tick(1200);

        assertFalse(printed("An identity reveal has begun"));
    }

    @Test
    void fleeingPastTheGraceDropsTheItemsAndForfeitsThem() {
        // A ban that ends at once, so that she can come back for her forfeit.
        console("nomenicide set assassination.ban-duration-hours 0");
        Player alice = server.join("Alice");
        alice.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND_SWORD, 1));
        console("nomenicide reveal Alice");
        server.quit(alice);
        // 600 ticks is the 30-second grace period at 20 ticks per second.
        server.tick(600);

        // Only the sword she was holding lies in the world.
        assertEquals(1, alice.getWorld().dropped().size());
        assertPrinted("[!] Alice did not return in time and has been banned!");
        File forfeits = new File(folder, "plugins/Nomenicide/forfeits.yml");
        // The forfeit is written to forfeits.yml under her UUID, so it outlasts her absence.
        assertEquals(List.of(alice.getUniqueId().toString()),
                YamlConfiguration.loadConfiguration(forfeits).getStringList("forfeited"));

        // Rejoining settles the forfeit: her inventory is cleared and the list entry is removed.
        server.join("Alice");
        assertNull(alice.getInventory().getContents()[0]);
        assertTrue(YamlConfiguration.loadConfiguration(forfeits).getStringList("forfeited").isEmpty());
    }

    @Test
    void aSecondQuitInTheSameRevealBans() {
        server.join("Alice");
        console("nomenicide reveal Alice");
        server.quit(server.player("Alice"));
        Player alice = server.join("Alice");
        server.quit(alice);

        assertTrue(alice.isBanned());
        assertPrinted("[!] Alice did not return in time and has been banned!");
        // The ban holds, so she cannot log back in.
        assertNull(server.join("Alice"));
    }
}
