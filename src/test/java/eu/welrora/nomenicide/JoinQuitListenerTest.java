/*
 * Checks what happens at login and logout under the mask. Two players share the mask name and
 * every visible name without kicking each other. Only a duplicate-login kick of a different player
 * is cancelled. A revealed player who leaves and returns within the grace period keeps the reveal
 * and is not banned.
 */
package eu.welrora.nomenicide;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerKickEvent;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

final class JoinQuitListenerTest extends StandInTest {

    @Test
    void twoPlayersLogInUnderTheMaskWithoutKickingEachOther() {
        Player alice = server.join("Alice");
        Player bob = server.join("Bob");

        // For each player, the profile name, skin textures, display name and tab-list name are all
        // the mask.
        for (Player player : new Player[] {alice, bob}) {
            assertTrue(player.isOnline());
            assertEquals("Player", player.getName());
            assertTrue(player.getPlayerProfile().hasTextures());
            assertEquals("Player", plain(player.displayName()));
            assertEquals("Player", plain(player.playerListName()));
        }
        // A scoreboard team entry exists for the shared mask name.
        assertTrue(server.getScoreboardManager().getMainScoreboard().getTeam("nomenicide_mask").hasEntry("Player"));
        assertPrinted("Player joined the game");
        assertFalse(printed("Alice joined") || printed("was kicked"));
    }

    @Test
    void onlyADuplicateLoginKickOfAnotherPlayerIsCancelled() {
        Player alice = server.join("Alice");

        // A duplicate-login kick aimed at Alice while no one else shares her account is cancelled,
        // so the kick returns false.
        assertFalse(server.kick(alice, Component.text("dup"), PlayerKickEvent.Cause.DUPLICATE_LOGIN));
        // Alice logging in a second time is a real duplicate, and the existing session is kicked
        // as usual.
        server.join("Alice");
        assertPrinted("Alice was kicked: You logged in from another location");
        // Kicks for any other cause go through, and the quit message is masked.
        assertTrue(server.kick(alice, Component.text("bye"), PlayerKickEvent.Cause.PLUGIN));
        assertFalse(alice.isOnline());
        assertPrinted("Player left the game");
    }

    @Test
    void aRevealedPlayerWhoReturnsWithinTheGraceStaysRevealed() {
        server.join("Alice");
        server.join("Bob");
        // Alice is revealed while Bob is also online.
        console("nomenicide reveal Alice");

        server.quit(server.player("Alice"));
        // Leaving during a reveal starts a 30-second grace period.
        assertPrinted("[!] Alice fled while revealed! They have 30s to return or be banned!");
        Player alice = server.join("Alice");
        // 700 ticks is 35 seconds at 20 ticks per second, well past the grace. She rejoined in
        // time, so no ban follows.
        server.tick(700);

        assertPrinted("[!] Alice returned. The reveal continues!");
        assertEquals("Alice", plain(alice.displayName()));
        assertFalse(alice.isBanned());
    }
}
