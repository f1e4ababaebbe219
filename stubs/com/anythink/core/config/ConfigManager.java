// Stand-in for AnyThink SDK internals (not served by any registry here): holds the SDK settings, none until set.
package com.anythink.core.config;

public final class ConfigManager {
    private static volatile Settings settings;

    private ConfigManager() {
    }

    public static Settings getSettings() {
        return settings;
    }

    public static void setSettings(Settings value) {
        settings = value;
    }
}
