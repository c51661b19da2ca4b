/*
 * Holds the server URL, read from the server_url string resource when ConfigBuilder.build runs.
 * The private constructor leaves the builder as the only way to create one.
 */
package config;

import android.content.Context;

import com.velvira.velvira.R;

/** The app's settings for reaching its server. */
public class ClientConfig {

    private final String serverUrl;

    private ClientConfig(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public static class ConfigBuilder {

        private final Context context;

        public ConfigBuilder(Context context) {
            this.context = context;
        }

        public ClientConfig build() {
            return new ClientConfig(context.getString(R.string.server_url));
        }
    }
}
