/*
 * Checks that chat lines carry the mask until the sender is revealed. It also checks that a
 * blocked command is refused while other commands still run.
 */
package eu.welrora.nomenicide;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;

final class ChatListenerTest extends StandInTest {

    @Test
    void chatShowsTheMaskUntilThePlayerIsRevealed() {
        Player alice = server.join("Alice");
        // Discards the output from joining, so the check for "Alice" looks only at what the chat
        // line produced.
        clearOutput();

        server.chat(alice, "hello there");
        assertPrinted("Player: hello there");
        assertFalse(printed("Alice"));

        console("nomenicide reveal Alice");
        server.chat(alice, "now you know");
        // Once revealed, the prefix has the mask name replaced by the real name.
        assertPrinted("Alice: now you know");
    }

    @Test
    void aBlockedCommandIsRefusedAndOthersRun() {
        JavaPlugin plugin = (JavaPlugin) server.getPluginManager().getPlugin("Nomenicide");
        // The entry is written in upper case, yet the lower-case /msg below is still refused.
        plugin.getConfig().set("blocked-commands", List.of("MSG"));
        plugin.saveConfig();
        console("nomenicide reload");
        Player alice = server.join("Alice");

        server.chat(alice, "/msg Bob hi");
        assertPrinted("[Alice] This command is disabled.");
        // The namespaced form is matched after the part up to ":" is stripped. Here the test
        // checks only that it is not reported as an unknown command.
        server.chat(alice, "/minecraft:msg Bob hi");
        assertFalse(printed("Unknown command"));

        // A command outside the list runs as usual.
        server.chat(alice, "/nomenicide tutorial");
        assertPrinted("[Alice] NOMENICIDE — HOW TO PLAY");
    }
}
