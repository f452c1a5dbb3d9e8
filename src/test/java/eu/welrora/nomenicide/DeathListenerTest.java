/*
 * Checks both parts of DeathListener. Kills with a renamed sword test the assassination rules: a
 * correct guess, a wrong one, new-player protection and case sensitivity. Deaths from set causes
 * test the masked messages, including a combat-log kill that suppresses only its own message.
 */
package eu.welrora.nomenicide;

import java.util.Map;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

final class DeathListenerTest extends StandInTest {

    private Player alice;
    private Player bob;

    @BeforeEach
    void joinPlayers() {
        alice = server.join("Alice");
        bob = server.join("Bob");
    }

    /** Bob kills Alice with a sword renamed at an anvil; the next tick runs. */
    private void killAliceWith(String weaponName) {
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD, 1);
        sword.getItemMeta().displayName(Component.text(weaponName));
        bob.getInventory().setItemInMainHand(sword);
        // Damage equal to Alice's full health makes the hit fatal, with Bob as the killer.
        server.damage(bob, alice, false, alice.getHealth());
        // The victim's kick is scheduled for the next tick, so one tick has to run before the kick
        // can be seen.
        server.tick(1);
    }

    @Test
    void theRightNameBansAndKicksTheVictim() {
        // A lower-case guess is enough, because names are compared without case by default.
        killAliceWith("alice");

        assertTrue(alice.isBanned());
        assertFalse(alice.isOnline());
        assertPrinted("[!] Alice was discovered and banned!");
        // The kick carries the configured ban reason.
        assertPrinted("Alice was kicked: Your identity was discovered!");
        assertNull(server.join("Alice"));
    }

    @Test
    void aWrongNameOnlyTellsTheKiller() {
        killAliceWith("Dave");

        // A wrong name only tells the killer, and the victim stays online and unbanned.
        assertPrinted("[Bob] [!] That is not this player's real identity.");
        assertFalse(alice.isBanned());
        assertTrue(alice.isOnline());
    }

    @Test
    void aNewcomerUnderProtectionIsNotBanned() {
        // Alice has only just joined, so five minutes of protection still covers her.
        console("nomenicide set assassination.new-player-protection-minutes 5");
        killAliceWith("Alice");

        assertPrinted("[Bob] [!] That player is new here and still protected - no ban this time.");
        assertFalse(alice.isBanned());
    }

    @Test
    void caseSensitiveNamesMustMatchExactly() {
        // With case sensitivity on, "alice" no longer matches. Only the exact "Alice" bans.
        console("nomenicide set assassination.case-sensitive true");
        killAliceWith("alice");
        assertFalse(alice.isBanned());

        killAliceWith("Alice");
        assertTrue(alice.isBanned());
    }

    @Test
    void deathMessagesAreMaskedByCause() {
        // One cause per category, plus STARVATION, which falls through to the generic message.
        Map<DamageCause, String> messages = Map.of(
                DamageCause.FALL, "Player fell from a high place",
                DamageCause.LAVA, "Player went up in flames",
                DamageCause.FIRE_TICK, "Player went up in flames",
                DamageCause.DROWNING, "Player drowned",
                DamageCause.ENTITY_EXPLOSION, "Player blew up",
                DamageCause.VOID, "Player fell out of the world",
                DamageCause.STARVATION, "Player died");
        messages.forEach((cause, message) -> {
            clearOutput();
            // Each death has no killer, so its message comes from the cause alone.
            alice.damage(new EntityDamageEvent(alice, cause, 20), null);
            assertPrinted(message);
        });
        // A player kill uses the PVP message, and both names are masked.
        server.damage(bob, alice, false, 20);
        assertPrinted("Player was slain by Player");
    }

    @Test
    void aCombatLogKillIsRecognisedOnce() {
        // A zero-hour ban ends at once, which lets Alice rejoin for the second half of this test.
        console("nomenicide set combat-log.ban-duration-hours 0");
        server.damage(bob, alice, false, 1);
        clearOutput();
        server.quit(alice);
        // Dying as a combat logger brings no normal death message, because the quit broadcast
        // replaces it.
        assertFalse(printed("slain") || printed("died"));

        alice = server.join("Alice");
        // This later death prints its own message again, which shows the combat-log flag was used
        // up by the first death.
        alice.damage(new EntityDamageEvent(alice, DamageCause.MAGIC, 20), null);
        assertPrinted("Player died");
    }
}
