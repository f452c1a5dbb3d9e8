package eu.welrora.nomenicide;

import java.io.File;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Starts the stand-in server with the plug-in loaded from plugin.yml, as the console does. */
abstract class StandInTest {

    /**
     * A fresh folder for each test, so config and forfeit files never carry over.
     */
    @TempDir
    File folder;
    Server server;

    @BeforeEach
    void startServer() throws Exception {
        server = new Server(folder);
        server.start();
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    void console(String commandLine) {
        // Runs as the console, without the slash that player chat needs.
        server.dispatchCommand(server.getConsoleSender(), commandLine);
    }

    /** Forgets the lines printed so far, so that what follows is read alone. */
    void clearOutput() {
        server.output().clear();
    }

    void assertPrinted(String line) {
        // Needs an exact line, unlike printed, which matches part of a line.
        assertTrue(server.output().contains(line), () -> "'" + line + "' not in " + server.output());
    }

    boolean printed(String text) {
        return server.output().stream().anyMatch(line -> line.contains(text));
    }

    String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }
}
