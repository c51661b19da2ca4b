/*
 * One shared instance holds the ClientConfig. getConfig returns null until init has run, and a
 * later init replaces it.
 */
package config;

/** Holds the configuration the app runs with. */
public class ConfigManager {

    private static final ConfigManager instance = new ConfigManager();

    private ClientConfig config;

    public static ConfigManager getInstance() {
        return instance;
    }

    public void init(ClientConfig config) {
        this.config = config;
    }

    public ClientConfig getConfig() {
        return config;
    }
}
