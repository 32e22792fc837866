package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.MemorySection;

/**
 * Stand-in for a configuration kept in a file (not the real Bukkit API).
 */
public abstract class FileConfiguration extends MemorySection {

    public abstract String saveToString();

    /**
     * Writes the configuration, making the file's folders where they are missing.
     */
    public void save(File file) throws IOException {
        File folder = file.getAbsoluteFile().getParentFile();
        if (folder != null) {
            folder.mkdirs();
        }
        Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
    }
}
