package com.rendazo.bukkitplugins.quiz;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Test helper: the stand-in server in a temporary folder, with what it prints since the last call.
 */
abstract class ServerConsole {

    @TempDir
    File folder;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private StandInServer server;

    /**
     * Starts the server, again on the same folder when called again.
     */
    @BeforeEach
    void startServer() throws Exception {
        server = new StandInServer(folder, new PrintStream(printed, true));
    }

    /**
     * Types each line at the console; returns what was printed since the last call.
     */
    String type(String... lines) {
        for (String line : lines) {
            server.type(line);
        }
        return printed();
    }

    String tick(int ticks) {
        server.tick(ticks);
        return printed();
    }

    String printed() {
        String result = printed.toString();
        printed.reset();
        return result;
    }

    File configFile() {
        return new File(folder, "plugins/Quiz/config.yml");
    }

    String config() throws IOException {
        return Files.readString(configFile().toPath());
    }
}
