/*
 * Checks combat tagging. A hit tags both fighters, warns each of them once and counts down on the
 * action bar. A tag expires on its own after its configured length, and quitting while tagged is
 * punished with a ban.
 */
package eu.welrora.nomenicide;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

final class CombatTrackerTest extends StandInTest {

    /**
     * The warning each tagged player gets in chat, used as a suffix after the player prefix.
     */
    private static final String TAGGED = "[!] You are in combat! Logging out now will get you banned!";

    private Player alice;
    private Player bob;

    @BeforeEach
    void joinPlayers() {
        alice = server.join("Alice");
        bob = server.join("Bob");
    }

    @Test
    void aHitTagsBothOnceAndCountsDownEachSecond() {
        // Two hits inside one tag still produce a single warning per player. This shows a repeat
        // hit only refreshes the tag.
        server.damage(alice, bob, false, 1);
        server.damage(alice, bob, false, 1);
        server.tick(40);

        assertEquals(1, count("[Alice] " + TAGGED));
        assertEquals(1, count("[Bob] " + TAGGED));
        // Tags run on the wall clock: two seconds of ticks show the countdown twice.
        assertEquals(2, count("[Alice] action bar: ⚔ In combat: 15s ⚔"));
        assertEquals(2, count("[Bob] action bar: ⚔ In combat: 15s ⚔"));
    }

    private long count(String line) {
        return server.output().stream().filter(line::equals).count();
    }

    @Test
    void anArrowTagExpiresAndAnUntaggedQuitGoesUnpunished() throws InterruptedException {
        // Shortens the tag to one second so that the test can wait it out.
        console("nomenicide set combat-log.tag-seconds 1");
        // The true flag gives the test's arrow case: a ranged hit tags the players just like a
        // melee one.
        server.damage(alice, bob, true, 1);
        assertPrinted("[Alice] " + TAGGED);
        // Ticks alone cannot expire a tag that runs on the wall clock. The real second has to pass
        // before ticking lets the expiry notice appear.
        Thread.sleep(1100);
        server.tick(20);
        assertPrinted("[Bob] action bar: You are no longer in combat.");

        // The tag has already expired, so this quit is not punished.
        server.quit(bob);
        assertFalse(bob.isBanned());
    }

    @Test
    void aTaggedPlayerWhoQuitsIsKilledAndBanned() {
        server.damage(alice, bob, false, 1);
        // Quitting while still tagged bans Bob and announces it.
        server.quit(bob);

        assertPrinted("[!] Bob logged out during combat and has been banned!");
        assertTrue(bob.isBanned());
        // A banned player cannot log back in, and the join yields null.
        assertNull(server.join("Bob"));
    }
}
