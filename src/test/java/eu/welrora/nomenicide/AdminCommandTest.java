/*
 * Drives the /nomenicide command from the console and from players, then checks what it prints. It
 * covers permission gating, where the tutorial is open to everyone and the other subcommands need
 * op. It also covers starting and ending reveals by real name or all at once, the status, who and
 * tp reports, and editing options with type checks. Reloading from the config file and tab
 * completion filtered by permission and argument position are tested too. Every test starts with
 * Alice and Bob online under the mask.
 */
package eu.welrora.nomenicide;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

final class AdminCommandTest extends StandInTest {

    private Player alice;
    private Player bob;

    @BeforeEach
    void joinPlayers() {
        // Both players log in by their real names but play under the mask "Player". Real names are
        // what the admin subcommands take.
        alice = server.join("Alice");
        bob = server.join("Bob");
    }

    @Test
    void anyoneGetsTheTutorialButOnlyAdminsTheRest() {
        // The bare command shows the tutorial, even to a player without op.
        server.chat(alice, "/nomenicide");
        assertPrinted("[Alice] NOMENICIDE — HOW TO PLAY");
        server.chat(alice, "/nomenicide status");
        // A non-op asking for an admin subcommand is refused and pointed to the tutorial rather
        // than served.
        assertPrinted("[Alice] You don't have permission for that. Try /nomenicide tutorial");
        server.chat(alice, "/nomenicide bogus");
        assertPrinted("[Alice] Unknown subcommand. Try /nomenicide tutorial");
    }

    @Test
    void revealAndEndRevealByNameOrAll() {
        // With nothing active, endreveal only reports that there is no reveal.
        console("nomenicide endreveal");
        assertPrinted("No reveal is active.");
        console("nomenicide reveal Nobody");
        assertPrinted("No online player with real name 'Nobody'.");
        // A reveal with no name still starts exactly one reveal, because the following endreveal
        // reports ending 1.
        console("nomenicide reveal");
        console("nomenicide endreveal");
        assertPrinted("Ended 1 reveal(s).");

        console("nomenicide reveal Alice");
        // "bob" reveals Bob, so real names are matched regardless of case.
        console("nomenicide reveal bob");
        console("nomenicide endreveal");
        // An endreveal without a target is ambiguous when two reveals run, and it ends neither of
        // them. Alice is still ended by name next, and Bob is still listed as active after that.
        assertTrue(printed("Several reveals are active"));
        console("nomenicide endreveal alice");
        assertPrinted("Ended the reveal of alice.");
        console("nomenicide endreveal Carol");
        // A name with no running reveal is answered with the list of reveals that are active.
        assertPrinted("No active reveal for 'Carol'. Active: Bob");
        console("nomenicide reveal Alice");
        console("nomenicide endreveal all");
        // Re-revealing Alice makes two active reveals again, and "all" ends both.
        assertPrinted("Ended 2 reveal(s).");
        // Ending Bob's reveal puts the mask name back on his display name.
        assertEquals("Player", plain(bob.displayName()));
    }

    @Test
    void statusWhoAndTp() {
        console("nomenicide status");
        assertPrinted("Masked players: 2");
        assertPrinted("Active reveals: none");
        // Reports the reveal event's default schedule: every 60 minutes, lasting 10.
        assertPrinted("Reveal event: every 60m for 10m");
        console("nomenicide who");
        // The who report pairs each real name with the mask it plays under.
        assertPrinted("  Alice -> Player");
        console("nomenicide tp Bob");
        // The console has no location, so tp needs a player sender.
        assertPrinted("Only players can teleport.");

        // Op gives Alice the admin subcommands.
        alice.setOp(true);
        bob.teleport(new Location(bob.getWorld(), 5, 70, 5));
        server.chat(alice, "/nomenicide tp");
        assertPrinted("[Alice] Usage: /nomenicide tp <realName>");
        server.chat(alice, "/nomenicide tp bob");
        assertPrinted("[Alice] Teleported to bob.");
        // The positions are compared through toString, which covers world and coordinates in one
        // check.
        assertEquals(bob.getLocation().toString(), alice.getLocation().toString());
    }

    @Test
    void setGetAndReloadOptions() {
        // A set takes effect at once. The final hit in this test no longer prints the combat tag.
        console("nomenicide set combat-log.enabled false");
        assertPrinted("combat-log.enabled set to 'false' and applied.");
        console("nomenicide set combat-log.tag-seconds 5");
        // Boolean options accept only true or false, and a rejected value leaves the earlier
        // setting unchanged.
        console("nomenicide set combat-log.enabled maybe");
        assertPrinted("combat-log.enabled needs true or false");
        console("nomenicide set combat-log.tag-seconds soon");
        assertPrinted("combat-log.tag-seconds needs a number");
        // List options such as blocked-commands cannot be changed through set.
        console("nomenicide set blocked-commands msg");
        assertPrinted("Unknown or non-editable option: blocked-commands");
        // A set without a value only prints the usage.
        console("nomenicide set mask-name");
        assertPrinted("Usage: /nomenicide set <option> <value>");
        // get shows the value stored by the earlier successful set, 5.
        console("nomenicide get combat-log.tag-seconds");
        assertPrinted("combat-log.tag-seconds = 5");
        console("nomenicide get nope");
        assertPrinted("Unknown option: nope");
        server.damage(alice, bob, false, 1);
        assertFalse(printed("You are in combat"));

        // A new mask name applies only to later logins: Carol joins as "Ghost" while Alice and Bob
        // keep theirs.
        console("nomenicide set mask-name Ghost");
        assertPrinted("Note: name/skin changes only affect players who join from now on.");
        assertEquals("Ghost", server.join("Carol").getName());

        // The file is edited directly and then reloaded. The reload re-masks online players, so
        // Alice's display name becomes "Shade".
        JavaPlugin plugin = (JavaPlugin) server.getPluginManager().getPlugin("Nomenicide");
        plugin.getConfig().set("mask-name", "Shade");
        plugin.saveConfig();
        console("nomenicide reload");
        assertPrinted("Nomenicide config reloaded and masks re-applied.");
        assertEquals("Shade", plain(alice.displayName()));
    }

    @Test
    void tabCompletesByPermissionAndContext() {
        // A non-op is offered only the tutorial. An "s" prefix offers nothing, because status and
        // set need op.
        assertEquals(List.of("tutorial"), server.tabComplete(alice, "nomenicide t"));
        assertEquals(List.of(), server.tabComplete(alice, "nomenicide s"));

        alice.setOp(true);
        // With op, the same prefix lists status before set.
        assertEquals(List.of("status", "set"), server.tabComplete(alice, "nomenicide s"));
        assertEquals(List.of("reveal-event.enabled"), server.tabComplete(alice, "nomenicide set reveal-event.e"));
        assertEquals(List.of("combat-log.tag-seconds"), server.tabComplete(alice, "nomenicide get combat-log.tag-s"));
        // With the value empty, set suggests 15 for the tag length.
        assertEquals(List.of("15"), server.tabComplete(alice, "nomenicide set combat-log.tag-seconds "));
        console("nomenicide reveal Bob");
        // endreveal completes from the real names of active reveals, followed by "all".
        assertEquals(List.of("Bob", "all"), server.tabComplete(alice, "nomenicide endreveal "));
    }
}
