// Stand-in for Bukkit's JavaPlugin: a plugin's name, data folder, logger and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
    private String name;
    private File dataFolder;
    private FileConfiguration config;

    public void init(String name, File dataFolder) {
        this.name = name;
        this.dataFolder = dataFolder;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Logger getLogger() {
        return Logger.getLogger(name);
    }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        try {
            if (!file.exists()) {
                dataFolder.mkdirs();
                Files.copy(getClass().getResourceAsStream("/config.yml"), file.toPath());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Keys missing from the file read as zero or empty, while Bukkit falls back to the defaults in
     * the jar's config.yml.
     */
    public FileConfiguration getConfig() {
        if (config == null) {
            config = new FileConfiguration(new File(dataFolder, "config.yml"));
        }
        return config;
    }
}
