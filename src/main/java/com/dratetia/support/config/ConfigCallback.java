package com.dratetia.support.config;

import java.util.Map;

/**
 * Told the config values of a key once ConfigManager's fetch for it is done (null when it failed).
 */
public interface ConfigCallback {
    void onConfigLoaded(Map<String, String> config);
}
