/*
 * Checks the three placeholders before and after a reveal.
 */
package eu.welrora.nomenicide;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

final class NomenicidePlaceholdersTest extends StandInTest {

    private static final String TEXT = "%nomenicide_name% %nomenicide_mask% %nomenicide_revealed% %nomenicide_nope%";

    @Test
    void placeholdersFollowTheReveal() {
        Player alice = server.join("Alice");
        // The placeholder resolves to the mask name while she is masked. An unknown placeholder is
        // left as typed.
        assertEquals("Player Player false %nomenicide_nope%", PlaceholderAPI.setPlaceholders(alice, TEXT));

        console("nomenicide reveal Alice");
        assertEquals("Alice Player true %nomenicide_nope%", PlaceholderAPI.setPlaceholders(alice, TEXT));
    }
}
