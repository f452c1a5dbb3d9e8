/*
 * Checks that enabling the plugin writes its config file and announces the mask. Disabling it
 * removes the mask team and reports that identities were restored.
 */
package eu.welrora.nomenicide;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

final class NomenicideTest extends StandInTest {

    @Test
    void enablesWithItsConfigAndCommandAndRestoresNamesWhenDisabled() {
        YamlConfiguration written = YamlConfiguration.loadConfiguration(new File(folder, "plugins/Nomenicide/config.yml"));
        // The written config carries version 1 and includes the nested reveal keys.
        assertEquals(1, written.getInt("config-version", 0));
        assertTrue(written.getKeys(true).contains("reveal-event.leave-grace-seconds"));
        assertPrinted("[Nomenicide] Enabled — anonymity mask: 'Player'");

        Player alice = server.join("Alice");
        assertEquals("Player", alice.getName());
        console("nomenicide reveal Alice");
        console("nomenicide status");
        assertPrinted("Active reveals: Alice");

        // Stopping the server disables the plugin, even with Alice's reveal still active.
        server.stop();
        // After disabling, her display name is "Player", the profile name she logged in with, not
        // her revealed name.
        assertEquals("Player", plain(alice.displayName()));
        assertNull(server.getScoreboardManager().getMainScoreboard().getTeam("nomenicide_mask"));
        assertPrinted("[Nomenicide] Nomenicide disabled — all identities restored.");
    }
}
